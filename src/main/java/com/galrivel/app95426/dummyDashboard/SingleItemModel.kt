package com.galrivel.app95426.dummyDashboard

/**
 * Element type of SectionDataModel.allItemsInSection; no caller reads a member.
 */
class SingleItemModel
