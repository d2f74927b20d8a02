/*
 * Sort-order picker opened with a "sorted" extra. It marks the matching one of five buttons with ▶
 * and ◀, and when a button is tapped it returns RESULT_OK with that button's code, 1 to 5, in the
 * "sort" extra, then closes. Codes 1 and 2 are drive-number order, 3 and 4 start-time order, and 5
 * name order.
 */
package jp.co.telvara.srnetwork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/******************************************************************************
 *
 * 目的:	経路：並び順選択ACT→カレンダACT
 *
 *****************************************************************************/
public class CalendarSortButtom extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; once content is set, Android
		// throws instead of removing the title.
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendarsortbutton);
		final Button btnSort01 = (Button) findViewById(R.id.number_sort01);
		final Button btnSort02 = (Button) findViewById(R.id.number_sort02);
		final Button btnSort03 = (Button) findViewById(R.id.day_sort01);
		final Button btnSort04 = (Button) findViewById(R.id.day_sort02);
		final Button btnSort05 = (Button) findViewById(R.id.name_sort);
		
		Intent intent = getIntent();
		// A missing extra defaults to 3, so the start-time descending button is marked; a value
		// outside 1 to 5 marks no button.
		int intSorted = intent.getIntExtra("sorted", 3);
		if(intSorted == 1){
			CharSequence text = btnSort01.getText();
			btnSort01.setText("▶"+text+"◀");
		} else if(intSorted == 2){
			CharSequence text = btnSort02.getText();
			btnSort02.setText("▶"+text+"◀");
		} else if(intSorted == 3){
			CharSequence text = btnSort03.getText();
			btnSort03.setText("▶"+text+"◀");
		} else if(intSorted == 4){
			CharSequence text = btnSort04.getText();
			btnSort04.setText("▶"+text+"◀");
		} else if(intSorted == 5){
			CharSequence text = btnSort05.getText();
			btnSort05.setText("▶"+text+"◀");
		}
		//--------------------ボタン１：ドライブ番号順(降順)-----------------------
		btnSort01.setOnClickListener (new View.OnClickListener() {
			public void onClick(View v) {
				Intent i= new Intent(CalendarSortButtom.this, DriveCalendar.class);
				i.putExtra("sort", 1);
				// setResult comes before finish so the chosen code is attached when the activity
				// closes; the same pattern repeats for each button with its own code.
				setResult(RESULT_OK, i);
		    	finish();
			}
		});
		//--------------------ボタン２：ドライブ番号順(昇順)-----------------------
		btnSort02.setOnClickListener (new View.OnClickListener() {
			public void onClick(View v) {
				Intent i= new Intent(CalendarSortButtom.this, DriveCalendar.class);
				i.putExtra("sort", 2);
				setResult(RESULT_OK, i);
		    	finish();
			}
		});
		//--------------------ボタン３：開始日時順(降順)--------------------------
		btnSort03.setOnClickListener (new View.OnClickListener() {
			public void onClick(View v) {
				Intent i= new Intent(CalendarSortButtom.this, DriveCalendar.class);
				i.putExtra("sort", 3);
				setResult(RESULT_OK, i);
		    	finish();
			}
		});
		//--------------------ボタン４：開始日時順(昇順)--------------------------
		btnSort04.setOnClickListener (new View.OnClickListener() {
			public void onClick(View v) {
				Intent i= new Intent(CalendarSortButtom.this, DriveCalendar.class);
				i.putExtra("sort", 4);
				setResult(RESULT_OK, i);
		    	finish();
			}
		});
		//--------------------ボタン５：名前順(降順)------------------------------
		btnSort05.setOnClickListener (new View.OnClickListener() {
			public void onClick(View v) {
				Intent i= new Intent(CalendarSortButtom.this, DriveCalendar.class);
				i.putExtra("sort", 5);
				setResult(RESULT_OK, i);
		    	finish();
			}
		});
    }
}
