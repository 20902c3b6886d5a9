package com.garvatia.activity;

public class GeneTestWebviewActivity extends BaseActivity {

}
