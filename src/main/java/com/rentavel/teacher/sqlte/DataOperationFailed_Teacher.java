/*
 * Groups the checked exceptions for failed teacher table operations: query, delete and update,
 * each with a fixed Chinese message or one built from an id, a keyword or a TeacherPhone. Being
 * non-static inner classes, they are created through an outer instance, e.g. new
 * DataOperationFailed_Teacher().new QueryFailed(5), whose message embeds axtId=5.
 */
package com.rentavel.teacher.sqlte;

import com.rentavel.teacher.entity.TeacherPhone;

/**
 * 操作teacer表时，发生错误
 */
public class DataOperationFailed_Teacher {
	
	/**
	 * 查询失败
	 */
	public class QueryFailed extends Exception {
		
		public QueryFailed() {
			super("获取教师新信息失败");
		}
		
		public QueryFailed(int axtId) {
			super("axtId="+axtId+"的教师数据查询失败");
		}
		
		public QueryFailed(String msg) {
			super("关键字为"+msg+"的教师数据查询失败");
		}
	}

	/**
	 * 删除失败
	 */
	public class DeleteFailed extends Exception {
		
		public DeleteFailed() {
			super("删除教师失败");
		}
		
		/**
		 * The message reads getRealName and getId, so entity must not be null.
		 */
		public DeleteFailed(TeacherPhone entity) {
			super(entity.getRealName()+"删除教师失败,axtId="+entity.getId());
		}
	}
	
	/**
	 * 更新失败
	 */
	public class UpdateFailed extends Exception {
		
		public UpdateFailed() {
			super("更新教师失败");
		}
		
		public UpdateFailed(TeacherPhone entity) {
			super(entity.getRealName()+"更新教师失败,axtId="+entity.getId());
		}
	}
	
}
