package jp.co.telvara.srnetwork;

/**
 * カレンダー画面のモデル (DriveCalendar declares a field of this type)
 */
public class CalendarActivityModel {
}
