/*
 * Searches chat users by name as the user types and lists the matching usernames. Each keystroke
 * stores the text in s and starts a thread that runs searchFriends over the shared XMPP
 * connection; the results go back to the UI thread, where they replace the contents of searchList
 * and the adapter is told to refresh.
 */
package com.garvatia.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.adapter.AddFriendAdapter;
import com.garvatia.utils.XmppUtils;
import com.garvatia.view.CustomProgress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.ReportedData;
import org.jivesoftware.smackx.search.UserSearchManager;

public class AddFriendActivity extends BaseActivity{
	private EditText edit;
	private TextView tv_search;
	private ListView listView;
	private RelativeLayout back;
	/**
	 * Latest typed text; it is set before each search thread starts, so it is never null when a
	 * result comes back, and it is used to drop results for older text.
	 */
	private CharSequence s;
	private AddFriendAdapter adapter;
	/**
	 * The adapter is built on this very list, so results are applied by clearing and refilling it
	 * rather than assigning a new list.
	 */
	private List<String> searchList= new ArrayList<String>();
	private CustomProgress progress;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.addfriend_activity);
		initView();
		myClick();
	}
	
	private void initView(){
		back = (RelativeLayout)findViewById(R.id.back);
		edit = (EditText)findViewById(R.id.edit);
		tv_search = (TextView)findViewById(R.id.tv_search);
		listView = (ListView)findViewById(R.id.addfriend_list);
		adapter = new AddFriendAdapter(searchList, AddFriendActivity.this);
		listView.setAdapter(adapter);
	}
	
	private void myClick(){
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Keeps the latest input text; the search below runs again on every keystroke,
				// including when the field is emptied, on its own thread so typing never waits for it.
				s=arg0;
				final String text = arg0.toString();
				new Thread(new Runnable() {
					public void run() {
						searchFriends(text);
					}
				}).start();
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	/** Searches off the UI thread; the list is replaced on the UI thread, only for the latest text. */
	public void searchFriends(final CharSequence searchName){
		// Results collect in a local list first, because searchList is read by the list view and
		// may change only on the UI thread.
		final List<String> found = new ArrayList<String>();
		try {
			XMPPConnection con = XmppUtils.getInstance().getConnection();
			UserSearchManager search = new UserSearchManager(con);

			// The form is requested from a fixed search service, filled with the typed text, and
			// the same service is then queried with the answer.
			Form searchForm = search.getSearchForm("search.chatserver.example");
			Form answerForm = searchForm.createAnswerForm();
			answerForm.setAnswer("Username", true);
			answerForm.setAnswer("search", searchName.toString());

			ReportedData data = search.getSearchResults(answerForm,
					"search.chatserver.example");

			Iterator<ReportedData.Row> it = data.getRows();

			while (it.hasNext()) {
				ReportedData.Row row = it.next();
				// Each row adds the first value of its Username column.
				found.add(row.getValues("Username").next().toString());
			}
		} catch (final Exception e) {
			// Any error, such as having no connection, is shown as a short toast and the list
			// shows only what was found before it.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(	AddFriendActivity.this,
							e.getMessage() + " " +e.getClass().toString() , Toast.LENGTH_SHORT)
							.show();
				}
			});
		}
		runOnUiThread(new Runnable() {
			public void run() {
				// Example: typing ab then abc starts two searches; if the ab result returns after
				// s has become abc, the texts differ and that result is discarded.
				if (!searchName.toString().equals(s.toString())) {
					return;
				}
				//搜索结果前先清空一次
				if(searchList!=null){
					searchList.clear();
				}
				searchList.addAll(found);
				//进行了更改通知
				adapter.notifyDataSetChanged();
			}
		});
	}
}
