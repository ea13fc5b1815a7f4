/*
 * Shows a dialog built on TTDislikeDialogAbstract that lists filter words and reports the one the
 * user taps. The constructor flattens nested options into leaf words once. FilterAdapter renders
 * each leaf word as a centred black TextView in R.id.lv_dislike_custom. A tap dismisses the dialog
 * and passes the word to the OnFilterSelectedListener, which must be set with setListener
 * beforehand.
 */
package com.mellador.unionsdk.dislike;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.mellador.unionsdk.R;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {
	private OnFilterSelectedListener listener;

	final List<FilterWord> filterWords;

	public DislikeDialog(@NonNull Context context, List<FilterWord> filterWords) {
		super(context);
		this.filterWords = flattenWords(filterWords);
	}

	public void setListener(OnFilterSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces each word that has second options with its leaf options, recursively and in order,
	 * so [A, B(B1, B2), C] becomes [A, B1, B2, C]. A null list yields an empty list.
	 */
	private List<FilterWord> flattenWords(List<FilterWord> filterWords) {
		List<FilterWord> list = new ArrayList<>();
		if (filterWords != null) {
			for (FilterWord word : filterWords) {
				if (word.hasSecondOptions()) {
					list.addAll(flattenWords(word.getOptions()));
				} else {
					list.add(word);
				}
			}
		}
		return list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TTDislikeListView listView = findViewById(R.id.lv_dislike_custom);

		listView.setAdapter(new FilterAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is dismissed first, so the listener runs after it is closed.
				dismiss();
        if (listener != null) {
          FilterWord filterWord = null;
          // If reading the item fails, filterWord stays null and the listener receives null.
          try {
            filterWord = (FilterWord) parent.getAdapter().getItem(position);
          } catch (Throwable ignored) {
          }
          listener.onFilterSelected(filterWord);
        }
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.dlg_dislike_custom;
	}

	@Override
	public int[] getTTDislikeListViewIds() {
		return new int[]{R.id.lv_dislike_custom};
	}

	@Override
	public int[] getPersonalizationPromptIds() {
		// An empty array means no personalisation prompt views.
		return new int[0];
	}

	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		// Returning null leaves layout parameters to the base class.
		return null;
	}

	public interface OnFilterSelectedListener {
		void onFilterSelected(FilterWord filterWord);
	}

	class FilterAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// filterWords is final and always a list built by flattenWords, so it is never null
			// here.
			return filterWords == null ? 0 : filterWords.size();
		}

		@Override
		public Object getItem(int position) {
			return filterWords == null ? null : filterWords.get(position);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			FilterWord filterWord = (FilterWord) getItem(position);
			// A new TextView is created on every call; the recycled view is ignored, and the
			// padding is 40 pixels on each side.
			TextView textView = new TextView(getContext());
			textView.setPadding(40, 40, 40, 40);
			textView.setTextColor(Color.BLACK);
			textView.setGravity(Gravity.CENTER);
			textView.setText(filterWord.getName());
			return textView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
}
