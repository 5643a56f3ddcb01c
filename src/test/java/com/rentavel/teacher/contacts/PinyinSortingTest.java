/*
 * Checks CharacterParser's name-to-pinyin conversion and PinyinComparator's order of TeacherPhone
 * entries; plain JUnit with no Android runtime.
 */
package com.rentavel.teacher.contacts;

import static org.junit.Assert.assertEquals;

import com.rentavel.teacher.entity.TeacherPhone;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules the phone books sort, index and filter by. */
public class PinyinSortingTest {

    @Test
    public void namesSpellInToneLessPinyinAndOtherCharactersStay() {
        CharacterParser parser = CharacterParser.getInstance();
        assertEquals("zhangsan", parser.getSelling("张三"));
        // Characters that are not Chinese pass through unchanged, and 吕 spells with v for ü.
        assertEquals("Tomli", parser.getSelling("Tom李"));
        assertEquals("lvxiaohong2", parser.getSelling("吕小红2"));
    }

    @Test
    public void entriesSortByFirstLetterWithHashLast() {
        List<TeacherPhone> list = new ArrayList<TeacherPhone>(Arrays.asList(teacher(1, "#"), teacher(2, "W"),
                teacher(3, "C"), teacher(4, "#"), teacher(5, "W")));
        // Collections.sort is stable, so entries the comparator finds equal keep their input
        // order.
        Collections.sort(list, new PinyinComparator());
        StringBuilder order = new StringBuilder();
        for (TeacherPhone t : list) {
            order.append(t.getFirstLetter()).append(t.getId()).append(' ');
        }
        // equal letters, the hash sign too, keep their order
        assertEquals("C3 W2 W5 #1 #4 ", order.toString());
    }

    private static TeacherPhone teacher(int id, String letter) {
        return new TeacherPhone(id, "t" + id, "1385100000" + id, letter, 1, 0);
    }
}
