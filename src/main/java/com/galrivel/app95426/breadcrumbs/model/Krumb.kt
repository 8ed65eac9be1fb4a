package com.galrivel.app95426.breadcrumbs.model

/** One crumb of a KrumbsView: the text it shows. */
class Krumb(val title: String)
