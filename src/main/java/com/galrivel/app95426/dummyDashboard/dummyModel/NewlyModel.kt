package com.galrivel.app95426.dummyDashboard.dummyModel

/**
 * A newly added item; SectionListDataAdapter_NewlyAdded shows its name.
 */
class NewlyModel(var name: String? = null)
