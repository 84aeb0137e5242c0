/*
 * onCreate builds a PreferenceManager and inflates the screen from xmlId, and onCreateView binds
 * that screen to a new ListView. onCreate must therefore run before onCreateView, findPreference
 * or getPreferenceScreen, which all use the screen.
 */
package org.linphone.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * A support fragment showing the android.preference screen inflated from the xml id given to its
 * constructor, as a list. PreferenceManager's constructor and inflateFromResource are hidden, so
 * they are reached by reflection.
 */
public abstract class PreferenceFragmentBase extends Fragment {
	private final int xmlId;
	private PreferenceScreen preferenceScreen;

	public PreferenceFragmentBase(int xmlId) {
		this.xmlId = xmlId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Constructor<PreferenceManager> create = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
			create.setAccessible(true);
			PreferenceManager manager = create.newInstance(getActivity(), 100);
			Method inflate = PreferenceManager.class.getDeclaredMethod("inflateFromResource", Context.class, int.class,
					PreferenceScreen.class);
			inflate.setAccessible(true);
			preferenceScreen = (PreferenceScreen) inflate.invoke(manager, getActivity(), xmlId, null);
		} catch (Exception e) {
			// Any reflection failure is rethrown unchecked, so fragment creation fails instead of
			// leaving a null screen for later calls.
			throw new RuntimeException(e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		// The list gets the framework's list id before the screen binds to it.
		list.setId(android.R.id.list);
		preferenceScreen.bind(list);
		return list;
	}

	public PreferenceScreen getPreferenceScreen() {
		return preferenceScreen;
	}

	public Preference findPreference(CharSequence key) {
		// Returns null for a key the screen lacks, and throws if called before onCreate has set
		// the screen.
		return preferenceScreen.findPreference(key);
	}
}
