/*
 * Plain holder for one day's date and step count, both kept as strings. StepService reads and
 * writes it through StepDataSource.
 */
package com.obveren.sports.step;

public class StepCounter {

  // 当前日期
  private String curDate;
  // 当前步数
  private String steps;

  public StepCounter() {
  }

  public StepCounter(String curDate, String steps) {
    this.curDate = curDate;
    this.steps = steps;
  }

  public String getCurDate() {
    return curDate;
  }

  public void setCurDate(String curDate) {
    this.curDate = curDate;
  }

  public String getSteps() {
    return steps;
  }

  public void setSteps(String steps) {
    this.steps = steps;
  }

  @Override
  public String toString() {
    // Labels itself StepEntity in its text form.
    return "StepEntity{" +
        "curDate='" + curDate + '\'' +
        ", steps=" + steps +
        '}';
  }
}
