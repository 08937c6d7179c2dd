/*
 * Builds a single-choice ListView from the "level_list" extra and checks the entry equal to the
 * "select" extra. On a tap it passes the tapped level to CallTranslateActivity.Instance and
 * finishes.
 */
package com.example.zhy_slidingmenu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Arrays;

/** Lists the interpreter levels with the current one checked; choosing one sets it and closes. */
public class SelectActivity extends Activity implements AdapterView.OnItemClickListener {
	private String[] levels;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		levels = getIntent().getStringArrayExtra("level_list");
		ListView list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, levels));
		// A "select" value that is not in the list gives index -1.
		list.setItemChecked(Arrays.asList(levels).indexOf(getIntent().getStringExtra("select")), true);
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Needs CallTranslateActivity.Instance to be set. For example, tapping position 2 of the
		// three levels in the test sets "资深译员".
		CallTranslateActivity.Instance.setUserjibei(levels[position]);
		finish();
	}
}
