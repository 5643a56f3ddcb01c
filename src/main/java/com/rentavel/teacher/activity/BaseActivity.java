package com.rentavel.teacher.activity;

/**
 * Base of most screens: the same ActionBarSherlock activity as BaseActivity2.
 */
public class BaseActivity extends BaseActivity2 {
}
