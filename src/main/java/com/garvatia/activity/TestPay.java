/*
 * An empty class in the activity package with no members.
 */
package com.garvatia.activity;

public class TestPay {
}
