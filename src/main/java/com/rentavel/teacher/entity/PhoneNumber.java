package com.rentavel.teacher.entity;

/**
 * 家长电话号码。ParentsPhone only declares a list of it; the parents' phone rows themselves are
 * Student objects.
 */
public class PhoneNumber {
}
