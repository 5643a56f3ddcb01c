/*
 * Fetches the parent contact list of a class for the ParentsPhone screen. doInBackground sends the
 * request map as a GET query, reads the body into a string and lets parseJson build one Student
 * for each entry of the "result" array. onPostExecute passes the list, together with the type
 * given at construction, to updateView, or shows a failure toast when the result is null.
 */
package com.rentavel.teacher.model;

import android.os.AsyncTask;

import com.rentavel.teacher.activity.ParentsPhone;
import com.rentavel.teacher.entity.DeleteStudentInfo;
import com.rentavel.teacher.entity.Student;
import com.rentavel.teacher.utils.CommonUtil;
import com.rentavel.teacher.utils.HttpUtils;
import com.rentavel.teacher.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家长通讯录---->>获取服务器任务
 *
 */
public class GetParaentsPhoneTask extends AsyncTask<HashMap<String, String>, Void, ArrayList<Student>>{

	private ParentsPhone paraentsPhone;
	private DeleteStudentInfo studentInfo;
	/**
	 * Not read by the task itself; it is handed back unchanged to updateView along with the list.
	 */
	private int type;

	public GetParaentsPhoneTask(int type, ParentsPhone paraentsPhone) {
		super();
		this.paraentsPhone = paraentsPhone;
		this.type = type;
	}
	@Override
	protected ArrayList<Student> doInBackground(
			HashMap<String, String>... params) {
		// Stays null when no stream or JSON string was obtained or parseJson fails, which shows
		// the failure toast. Otherwise parseJson returns a list, possibly empty.
		ArrayList<Student> list = null;
		InputStream is = null;
		try {
			String path = "http://pis.example:6201/pis/rest/student/getByClazz.json";
			is = HttpUtils.doGet(path, params[0]);
		} catch (IOException e) {
			Log.e("MyInfo", "获取---家长通讯录---输入流失败！"+e.getMessage());
			e.printStackTrace();
		}
		String jsonStr=null;
		if(is!=null){
			jsonStr = CommonUtil.convertStreamToString(is);
			Log.e("MyInfo", "联网获取---家长电话---JsonStr为："+jsonStr);
		}else{
			Log.e("MyInfo", "联网获取的--家长电话对象串--为空");
		}

		if(jsonStr != null){
			list = parseJson(jsonStr);
		}else{
			Log.e("MyInfo","家长电话------json串为null，不能将其转换为学生对象");
		}
		return list;
	}
	
	@Override
	protected void onPostExecute(ArrayList<Student> result) {
		if(result != null){
			// An empty list still reaches updateView; only null shows the toast.
			paraentsPhone.updateView(type, result);
		}else{
			paraentsPhone.toastHint("获取数据失败，请稍候重试!");
		}
	}
	
	/**
	 * 解析JsonStr为Student对象
	 * @param jsonStr  
	 * @return
	 */
	private ArrayList<Student> parseJson(String jsonStr) {
		// Every field below is required. A missing key throws, and null is returned so the
		// failure is shown.
		ArrayList<Student> studentList = new ArrayList<Student>();
		
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// getString returns the array's JSON text, which is parsed a second time into a
			// JSONArray.
			String students = jsonObject.getString("result");
			
			JSONArray studentsArr = new JSONArray(students);
			
			for (int i = 0; i < studentsArr.length(); i++) {
				Student student = new Student();
				JSONObject obj = (JSONObject) studentsArr.get(i);

				student.setFatherName(obj.getString("father"));
				student.setFatherPhoneNum(obj.getString("fatherPhone"));
				student.setFirstLetter(obj.getString("firstLetter"));
				// id must be an integer or a numeric string, since org.json converts the latter;
				// anything else throws and the whole list becomes null.
				student.setId(obj.getInt("id"));
				student.setMotherName(obj.getString("mother"));
				student.setMotherPhoneNum(obj.getString("motherPhone"));
				student.setName(obj.getString("realname"));
				student.setUpdateStatus(obj.getString("updateStatus"));
				
				studentList.add(student);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		return studentList; 
	}

}
