/*
 * Declares an activity with no members beyond those inherited from BaseActivity.
 */
package com.garvatia.activity;

public class SampleBindWebviewActivity extends BaseActivity {



}
