/*
 * Groups the checked exceptions for failed student table operations: query, delete and update,
 * each with a fixed Chinese message or one built from an id, a keyword or a Student. As non-static
 * inner classes they need an outer instance, as in new DataOperationFailed_Student().new
 * DeleteFailed(entity).
 */
package com.rentavel.teacher.sqlte;

import com.rentavel.teacher.entity.Student;

/**
 * 操作student表时，发生错误
 */
public class DataOperationFailed_Student {
	
	/**
	 * 查询失败
	 */
	public class QueryFailed extends Exception {
		
		public QueryFailed() {
			super("查询学生失败");
		}
		
		public QueryFailed(int axtId) {
			super("axtId="+axtId+"的学生数据查询失败");
		}
		
		public QueryFailed(String msg) {
			super("关键字为"+msg+"的学生数据查询失败");
		}
	}

	/**
	 * 删除失败
	 */
	public class DeleteFailed extends Exception {
		
		public DeleteFailed() {
			super("删除学生失败");
		}
		
		public DeleteFailed(Student entity) {
			// The message puts the entity's name before its id, so entity must not be null.
			super(entity.getName()+"删除学生失败,axtId="+entity.getId());
		}
	}
	
	/**
	 * 更新失败
	 */
	public class UpdateFailed extends Exception {
		
		public UpdateFailed() {
			super("更新学生失败");
		}
		
		public UpdateFailed(Student entity) {
			super(entity.getName()+"更新学生失败,axtId="+entity.getId());
		}
	}
	
}
