/*
 * Declares no members; Pldata uses it as the element type of its filter list.
 */
package com.garvatia.bean;

public class filte {
}
