package com.galrivel.app95426.Utils

/**
 * Type of the list adapters' recyclerAdapter field, which no caller fills or reads.
 */
class MyAdapter_myOrder
