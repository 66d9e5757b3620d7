/*
 * Builds a fixed list of seven grades: primary school, then the three junior years, then the three
 * senior years, each paired with the names of the subjects taught in it. Each call builds a new
 * list. The list is returned and also stored in the static grades field, so other code can read
 * the last built list without rebuilding it.
 */
package com.obtezo.zuoyeshenqi.afanti.basicclass;

import java.util.ArrayList;

public class GradeCatalog {
  /**
   * Stays null until buildGrades runs. Each call replaces it with a new list, so a reference taken
   * from an earlier call still points to the old list.
   */
  public static ArrayList<GradeInfo> grades;

  public static ArrayList<GradeInfo> buildGrades() {
    grades = new ArrayList<>();

    GradeInfo primarySchool = new GradeInfo();
    GradeInfo junior1 = new GradeInfo();
    GradeInfo junior2 = new GradeInfo();
    GradeInfo junior3 = new GradeInfo();
    GradeInfo senior1 = new GradeInfo();
    GradeInfo senior2 = new GradeInfo();
    GradeInfo senior3 = new GradeInfo();

    primarySchool.gradeName = "小学";
    junior1.gradeName = "七年级";
    junior2.gradeName = "八年级";
    junior3.gradeName = "九年级";
    senior1.gradeName = "高一";
    senior2.gradeName = "高二";
    senior3.gradeName = "高三";

    // The subject lists grow with the grade. Primary school has three subjects and the first
    // junior year has seven. The second junior year adds physics, for eight. The third junior year
    // and every senior year also add chemistry, for nine.
    primarySchool.subjects = new ArrayList<String>();
    primarySchool.subjects.add("语文");
    primarySchool.subjects.add("数学");
    primarySchool.subjects.add("英语");

    junior1.subjects = new ArrayList<String>();
    junior1.subjects.add("语文");
    junior1.subjects.add("数学");
    junior1.subjects.add("英语");
    junior1.subjects.add("生物");
    junior1.subjects.add("政治");
    junior1.subjects.add("历史");
    junior1.subjects.add("地理");

    junior2.subjects = new ArrayList<String>();
    junior2.subjects.add("语文");
    junior2.subjects.add("数学");
    junior2.subjects.add("英语");
    junior2.subjects.add("生物");
    junior2.subjects.add("政治");
    junior2.subjects.add("历史");
    junior2.subjects.add("地理");
    junior2.subjects.add("物理");

    junior3.subjects = new ArrayList<String>();
    junior3.subjects.add("语文");
    junior3.subjects.add("数学");
    junior3.subjects.add("英语");
    junior3.subjects.add("生物");
    junior3.subjects.add("政治");
    junior3.subjects.add("历史");
    junior3.subjects.add("地理");
    junior3.subjects.add("物理");
    junior3.subjects.add("化学");

    senior1.subjects = new ArrayList<String>();
    senior1.subjects.add("语文");
    senior1.subjects.add("数学");
    senior1.subjects.add("英语");
    senior1.subjects.add("生物");
    senior1.subjects.add("政治");
    senior1.subjects.add("历史");
    senior1.subjects.add("地理");
    senior1.subjects.add("物理");
    senior1.subjects.add("化学");

    senior2.subjects = new ArrayList<String>();
    senior2.subjects.add("语文");
    senior2.subjects.add("数学");
    senior2.subjects.add("英语");
    senior2.subjects.add("生物");
    senior2.subjects.add("政治");
    senior2.subjects.add("历史");
    senior2.subjects.add("地理");
    senior2.subjects.add("物理");
    senior2.subjects.add("化学");

    senior3.subjects = new ArrayList<String>();
    senior3.subjects.add("语文");
    senior3.subjects.add("数学");
    senior3.subjects.add("英语");
    senior3.subjects.add("生物");
    senior3.subjects.add("政治");
    senior3.subjects.add("历史");
    senior3.subjects.add("地理");
    senior3.subjects.add("物理");
    senior3.subjects.add("化学");

    // The order of insertion is the list order, so index 0 is primary school and index 6 is the
    // last senior year.
    grades.add(primarySchool);
    grades.add(junior1);
    grades.add(junior2);
    grades.add(junior3);
    grades.add(senior1);
    grades.add(senior2);
    grades.add(senior3);

    return grades;
  }
}
