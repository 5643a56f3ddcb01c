/*
 * Runs the teacher and student DAOs on Robolectric's SQLite database. Each test first deletes
 * every row, writes through the insert, update and delete calls, which find rows by id, then reads
 * all rows back and compares them field by field through toString, closing the DAO at the end.
 */
package com.rentavel.teacher.sqlte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentavel.teacher.entity.Student;
import com.rentavel.teacher.entity.TeacherPhone;
import com.rentavel.teacher.utils.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The phone books' SQLite cache: what goes in comes back, changed or removed by id. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBookDAOTest {

    @Test
    public void teachersComeBackAsStoredAndAnUpdateKeepsTheStoredSelection() throws Exception {
        TeacherDAO dao = new TeacherDAO(RuntimeEnvironment.getApplication());
        // A name padded with spaces is still found.
        assertTrue(dao.tabIsExist(" " + Const.teacherTableName() + " "));
        assertFalse(dao.tabIsExist("no_such_table"));
        dao.deleteAll();
        dao.insertMulti(new ArrayList<TeacherPhone>(Arrays.asList(
                new TeacherPhone(1, "张伟", "13851000001", "Z", 0, 0),
                new TeacherPhone(2, "李娜", "13851000002", "L", 1, 1))));
        dao.insertOne(new TeacherPhone(3, "王芳", "13851000003", "W", 1, 0));
        // The update changes the phone but passes 0 as the last field; the row read below still
        // has 1, so updateOne leaves that stored value alone.
        dao.updateOne(new TeacherPhone(2, "李娜", "13900000002", "L", 1, 0));
        // Only the id selects the row, so a null phone is enough.
        dao.deleteOne(new TeacherPhone(1, "张伟", null));

        ArrayList<TeacherPhone> all = dao.getAllTeacherPhone();
        assertEquals(2, all.size());
        assertEquals(new TeacherPhone(2, "李娜", "13900000002", "L", 1, 1).toString(), all.get(0).toString());
        assertEquals(new TeacherPhone(3, "王芳", "13851000003", "W", 1, 0).toString(), all.get(1).toString());
        assertEquals(2, dao.getSendTeacherPhone().size());
        // The argument is a LIKE pattern: %芳 matches names ending in that character.
        assertEquals("王芳", dao.queryByName(new String[] { "%芳" }).get(0).getRealName());
        dao.closeSQLite();
    }

    @Test
    public void studentsComeBackAsStoredEvenWithoutAStudentNumber() throws Exception {
        StudentDAO dao = new StudentDAO(RuntimeEnvironment.getApplication());
        dao.deleteAll();
        dao.insertMulti(new ArrayList<Student>(Arrays.asList(student(1, "13952000101"), student(3, "13952000103"))));
        dao.updateOne(student(3, "13900000103"));
        dao.deleteOne(student(1, null));

        ArrayList<Student> all = dao.getAllStudentPhone();
        assertEquals(1, all.size());
        // studentNO is never set here and reads back as null, not an empty string.
        assertEquals("3 陈浩然 C 13900000103 null", all.get(0).getId() + " " + all.get(0).getName() + " "
                + all.get(0).getFirstLetter() + " " + all.get(0).getFatherPhoneNum() + " " + all.get(0).getStudentNO());
        dao.closeSQLite();
    }

    private static Student student(int id, String fatherPhone) {
        Student s = new Student();
        s.setId(id);
        s.setName("陈浩然");
        s.setFirstLetter("C");
        s.setFatherPhoneNum(fatherPhone);
        return s;
    }
}
