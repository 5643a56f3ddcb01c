package com.rentavel.teacher.entity;

/**
 * 教师信息视图实体。LonginTask3 only builds a Gson TypeToken of it; no field of it is read.
 */
public class VTeacherInfo {
}
