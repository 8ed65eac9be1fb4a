package com.galrivel.app95426.dummyDashboard.dummyModel

/**
 * Element type of one SectionDataModel list; no caller reads a member.
 */
class CatModel
