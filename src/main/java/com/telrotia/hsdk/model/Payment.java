package com.telrotia.hsdk.model;

/**
 * Answer of the payment list; the code reads none of its members.
 */
public class Payment {
}
