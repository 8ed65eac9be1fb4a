package com.galrivel.app95426.structure;

/**
 * How many groups of one level may be open at once: SINGLE closes the siblings of a group that
 * opens, MULTIPLE leaves them open.
 */
public enum NestType {
    SINGLE,
    MULTIPLE
}
