/*
 * Collects the app's shared constants: server endpoint URLs, keys used for lookups through
 * ShareData, broadcast action names, user-facing Chinese messages, SQLite column names and
 * clauses, and request codes. Because this is an interface, every field is implicitly public
 * static final, and most are compile-time constants copied into the code that uses them. The
 * static methods build per-teacher SQLite table names, and the create and insert statements for
 * those tables, by reading the logged-in teacher's id from ShareData on every call. Table setup
 * and inserts therefore depend on TEACHERID having been stored first. A statement built before a
 * change of login still names the previous teacher's table.
 */
package com.rentavel.teacher.utils;

import android.os.Environment;

public interface Const {

	String GRADE_GET = "http://api.schoolapp.example:6201/school_pis/rest/grade/getBySchool.json";
	String CLASS_GET = "http://api.schoolapp.example:6201/school_pis/rest/clazz/getByGrade.json";
	String SUBJECT_GET = "http://api.schoolapp.example:6201/school_pis/rest/course/getBySchool.json";
	String TEACHER_PHONE_GET = "http://api.schoolapp.example:6201/school_pis/rest/teacher/getBySchool.json";
	String PARAENTS_PHONE_GET = "http://api.schoolapp.example:6201/school_pis/rest/student/getByClazz.json";

	/**
	 * These three constants hold the same endpoint URL, and editing one leaves the others
	 * unchanged, so keep them in step if they must move together.
	 */
	String PARENTS_MESSAGE_GET = "http://api.schoolapp.example:6201/school_pis/rest/notice/getList.json";
	String SCHOOLE_MESSAGE_GET = "http://api.schoolapp.example:6201/school_pis/rest/notice/getList.json";
	String SCHOOLE_MESSAGE_HISTORY_GET = "http://api.schoolapp.example:6201/school_pis/rest/notice/getList.json";
	String SCHOOLMESSAGEHISTORY_CONTENT = "http://api.schoolapp.example:6201/school_pis/rest/notice/get.json";

	/**
	 * Publish and remove each appear under several names with identical URLs, so a change to the
	 * server path means updating every one of those names.
	 */
	String ADD_PARAENTS_MESSAGE = "http://api.schoolapp.example:6201/school_pis/rest/notice/publish.json";
	String HISTORY_PARENTS_MESSAGE__DELETE = "http://api.schoolapp.example:6201/school_pis/rest/notice/remove.json";
	String ADD_SCHOOL_MESSAGE = "http://api.schoolapp.example:6201/school_pis/rest/notice/publish.json";
	String HISTORY_SCHOOL_MESSAGE__DELETE = "http://api.schoolapp.example:6201/school_pis/rest/notice/remove.json";
	String RECEIVE_SCHOOLE_MESSAGE_DELETE = "http://api.schoolapp.example:6201/school_pis/rest/notice/remove.json";
	String SCHOOLE_MESSAGE_CONTENT = "http://api.schoolapp.example:6201/school_pis/rest/notice/get.json";
	/**
	 * This path sits directly on the host without the /school_pis/rest prefix and has no .json
	 * suffix, unlike most endpoints here.
	 */
	String SCHOOLE_MESSAGE_HAVE_READ = "http://api.schoolapp.example:6201/notice/noticeAction_showTAMNoticeContentByAndroid";
	String HOMEWORK_ADD = "http://api.schoolapp.example:6201/school_pis/rest/homework/assign.json";
	String HOMEWORK_DELETE = "http://api.schoolapp.example:6201/school_pis/rest/homework/remove.json";

	String HOMEWORK_GET = "http://api.schoolapp.example:6201/school_pis/rest/homework/getHistory.json";
	String HOMEWORK_CONTENT = "http://api.schoolapp.example:6201/school_pis/rest/homework/getDetail.json";

	String CLIENT_UPDATE = "http://api.schoolapp.example:6201/school_pis/rest/pubws/getAppUrl.json";
	/**
	 * Not a compile-time constant: Environment.getExternalStorageDirectory() is called once, when
	 * the interface is initialized, and the resulting path stays fixed for the life of the
	 * process.
	 */
	public static final String UPDATEFILE = Environment
			.getExternalStorageDirectory() + "/cetc_teacher.apk";
	
	String feedbackurl="http://api.schoolapp.example:6201/school_pis/rest/pubws/feedback.json";
	
	
	/**
	 * Like SCHOOLE_MESSAGE_HAVE_READ, this uses the host-level path layout rather than the
	 * /school_pis/rest one.
	 */
	String PUSH_REGISTED = "http://api.schoolapp.example:6201/user/userAction_queryApnUserByUserName";
	String LOGIN_USERID = "login_userid";
	String LOGIN_USERNAME = "login_username";
	String LOGIN_USERPWD = "login_pwd";
	String LOGIN_REMEMBER = "login_remember";
	String PUSH_MSG = "http://api.schoolapp.example:6201/school_pis/rest/pubws/pushMsg.json";
	
	String LOGINTYPE = "loginType";
	String USER_NAME = "user_name";
	String USER_AUTH = "user_auth";
	String MAIN_HOST = "http://api.schoolapp.example:6201";
	String MAIN_IMAGE_HOST = "http://images.schoolapp.example";
	/**
	 * Built from MAIN_HOST by constant concatenation, so it picks up any change to MAIN_HOST at
	 * compile time.
	 */
	String LOGIN_HOST = MAIN_HOST
			+ "/school_pis/rest/auth/login.json";
	String CETC_HOST = "";
	int CLIENT_TYPE = 4;

	String ACTION_EXIT = "com.rentavel.teacher.action.exit";
	String ACTION_AUTH_INVALID = "com.rentavel.teacher.action.auth_invalid";
	String ACTION_AUTH_NOTMATCH = "com.rentavel.teacher.action.auth_notmatch";

	String DB_name = "rentavel_teacher.db";
	int DB_version = 1;

	/**
	 * A class nested in an interface is implicitly public and static.
	 */
	class Extra {
		public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
		/**
		 * Unlike everything else here, this is a mutable static field shared across the whole
		 * process; it holds a boxed Boolean that starts as false.
		 */
		public static Boolean isLoginSuccess = false;
	}

	String TEMP_NO_DATA = "没有历史记录啦！";
	String NO_PHOTO = "您手机上没有图片，请先拍照";
	String SEND_HOMEWORK_SUCCEED = "发送作业成功";
	String GET_SERVICES_DATA_FAILED = "获取服务器数据失败,请稍候重试!";
	String IS_GETING_SERVICES_DATA = "正在获取数据，请稍后!";
	String IS_SENDING_SERVICES_DATA = "正在发送，请稍后";
	String SEND_MESSAGE_RESPONSE_NULL = "没有获取到数据,请稍后重试!";
	String SEND_MESSAGE_RESPONSE_ERROR = "返回数据出错，请与系统管理员联系";
	String SEND_MESSAGE_SUCCEED = "发送通知成功";
	String SEND_MESSAGE_FAILED = "发送通知失败,请稍候重试!";

	// 数据库表

	String STUDENT_COLUMN_id = "id";
	/**
	 * These names must match the columns in CREATE_TABLE_student and SQLITEMENT_STUDENT_insert
	 * below; the local autoincrement _id column has no constant.
	 */
	String STUDENT_COLUMN_name = "name";
	String STUDENT_COLUMN_studentNO = "studentNO";
	String STUDENT_COLUMN_fatherName = "fatherName";
	String STUDENT_COLUMN_fatherPhoneNum = "fatherPhoneNum";
	String STUDENT_COLUMN_motherName = "motherName";
	String STUDENT_COLUMN_motherPhoneNum = "motherPhoneNum";
	String STUDENT_COLUMN_firstLetter = "firstLetter";
	String STUDENT_COLUMN_selectFlag = "selectFlag";

	/**
	 * There is no placeholder here, so the caller appends the value itself; for example,
	 * STUDENT_WHERECLAUSE_idEqual + 7 gives id=7.
	 */
	String STUDENT_WHERECLAUSE_idEqual = "id=";
	/**
	 * The bound argument has to carry its own % wildcards for a partial match, for example %an%.
	 */
	String STUDENT_WHERECLAUSE_namelike = "name like ?";

	String STUDENT_ORDERBY_nameDesc = "name desc";

	String TEACHER_COLUMN_id = "id";
	String TEACHER_COLUMN_realName = "realName";
	String TEACHER_COLUMN_phoneNum = "phoneNum";
	String TEACHER_COLUMN_firstLetter = "firstLetter";
	String TEACHER_COLUMN_sendFlag = "sendFlag";
	String TEACHER_COLUMN_selectFlag = "selectFlag";

	String TEACHER_WHERECLAUSE_idEqual = "id=";
	/**
	 * These take the id as a selection argument through the ? placeholder, unlike the idEqual
	 * form.
	 */
	String TEACHER_WHERECLAUSE_idLess = "id<?";
	String TEACHER_WHERECLAUSE_idGreater = "id>?";
	String TEACHER_WHERECLAUSE_namelike = "realName like ?";

	String TEACHER_ORDERBY_nameDesc = "realName desc";
	String TEACHER_ORDERBY_nameAsc = "realName asc";
	String TEACHER_ORDERBY_axtIdDesc = "id desc";
	String TEACHER_ORDERBY_axtIdAsc = "id asc";

	String WHERE_TO_IMAGECHOOSE = "where_to_imagechoose";
	int BUCKET_TO_IMAGECHOOSE = 0;
	int MESSAGEEDTOR_TO_IMAGECHOOSE = 1;
	int HOMEWORKEDITOR_TO_IMAGECHOOSE = 10;
	int SENDTEACHER_TO_IMAGECHOOSE = 11;
	int SENDPARENTS_TO_IMAGECHOOSE = 12;

	int PROGRESS_MAX = 100;
	String LastQueryTime_Teacher = "lastQueryTime_teacher";
	String LastQueryTime_Parents = "lastQueryTime_parents";
	/**
	 * The L suffix makes the product a long: 1024 * 300 = 307200.
	 */
	long REQUEST_IMAGE_SIZE = 1024 * 300L;
	int IMAGE_COUNT = 6;

	String MASTER_CLASS_NAME = "master_class_name";
	String MASTER_CLASS_ID = "master_class_id";
	String MASTER_GRADE_NAME = "master_grade_name";
	String MASTER_GRADE_ID = "master_grade_id";

	int REQUEST_CODE_CAPTURE_IMAGE_ACTIVITY = 1000;
	int REQUEST_CODE_CHOOSE_IMAGE_ACTIVITY = 1001;
	String LATEST_BUCKET_PATH = "latest_bucket_path";
	int LATEST_BUCKET_COUNT = 100;

	String Uid = "uid";
	String Ukey = "ukey";
	String imageUrl = "http://api.schoolapp.example:6201/school_industry_jxhd/";
	String UPLOADIMAGE = MAIN_IMAGE_HOST
			+ "/school_monitor_child/upload/rest/image";
	int REQUESTCODE_sendParentsMessage2DialogAcitivity = 1101;
	int REQUESTCODE_sendTeachersMessage2DialogAcitivity = 1102;
	int STEP_SIZE = 1;

	/**
	 * These are keys passed to ShareData getters: TEACHERID supplies the per-teacher table suffix,
	 * and GRADEID and CLASSID supply the fallback selections in DialogUtils. If a value changes, a
	 * lookup under the new value will not find entries saved under the old one.
	 */
	String TEACHERTYPE = "teacherType";
	String TEACHERID = "teacherId";
	String TEACHERNO = "teacherNo";
	String REALNAME = "realName";
	String PASSWORD = "password";
	String AXTID = "axtId";
	String PHONENUM = "phoneNum";
	String SUBJECTID = "subjectId";
	String SUBJECTNAME = "subjectName";
	String CLASSID = "classId";
	String CLASSNAME = "className";
	String GRADEID = "gradeId";
	String GRADENAME = "gradeName";
	String SCHOOLID = "schoolId";
	String SCHOOLNAME = "schoolName";
	String USERNAME = "username";
	String FLAG = "flag";

	// 表名带当前登录教师的id，每次使用时取值，换一位教师登录就用他自己的表
	static String teacherTableName() {
		// The id is read afresh on each call, so with teacher id 42 stored this returns teacher42,
		// and a new login switches tables without any other change.
		return "teacher" + ShareData.getShareIntData(Const.TEACHERID);
	}

	static String studentTableName() {
		return "student" + ShareData.getShareIntData(Const.TEACHERID);
	}

	static String CREATE_TABLE_teacher() {
		// The if not exists clause makes repeated calls harmless. The local _id key is separate
		// from the server id column, which has no unique constraint and so can repeat if the same
		// row is inserted twice.
		return "create table if not exists " + teacherTableName()
				+ " ( _id integer primary key autoincrement," + "id integer not null,"
				+ "realName text not null," + "phoneNum text,"
				+ "firstLetter text," + "sendFlag integer,"
				+ "selectFlag integer" + " )";
	}

	static String CREATE_TABLE_student() {
		return "create table if not exists " + studentTableName()
				+ " ( _id integer primary key autoincrement,"
				+ "id integer not null," + "name text not null,"
				+ "studentNO text,"
				+ "fatherName text,"
				+ "fatherPhoneNum text,"
				+ "motherName text," + "motherPhoneNum text,"
				+ "firstLetter text,"
				+ "selectFlag integer" + " )";
	}

	static String SQLITEMENT_TEACHER_insert() {
		// Six placeholders, bound in the listed column order: id, realName, phoneNum, firstLetter,
		// sendFlag, selectFlag.
		return "INSERT INTO " + teacherTableName()
				+ "(id,realName,phoneNum,firstLetter,sendFlag,selectFlag)VALUES (?,?,?,?,?,?)";
	}

	static String SQLITEMENT_STUDENT_insert() {
		// Nine placeholders; bind the arguments in exactly this column order, and never leave name
		// null, because the table declares it not null.
		return "INSERT INTO " + studentTableName()
				+ "(id,name,studentNO,fatherName,fatherPhoneNum,motherName,motherPhoneNum,firstLetter,selectFlag)VALUES (?,?,?,?,?,?,?,?,?)";
	}

}
