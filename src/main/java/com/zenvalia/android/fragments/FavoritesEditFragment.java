package com.zenvalia.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.R;
import com.zenvalia.android.activities.FavoritesEditActivity;
import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.sports.League;
import com.zenvalia.android.models.sports.Sport;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists sports, or one sport's leagues, for favoriting; tapping a row that has leagues pushes a
 * nested copy of this fragment showing them.
 */
public class FavoritesEditFragment extends Fragment {
	private final static String TAG = "FavoritesEditFragment";

	ListView mSportsListView;
	List<Sport> mSports;

	ESPNStarApplication application;

	/** Names the sport whose leagues a nested list shows, so a recreated one can list them again. */
	private final static String ARG_SPORT_NAME = "sport_name";

	/**
	 * The list lives only in this constructor field; a framework-recreated instance comes through
	 * the no-arg constructor and builds it again in onCreate.
	 */
	public FavoritesEditFragment(List<Sport> sports) {
		this.mSports = sports;
	}

	public FavoritesEditFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.application = (ESPNStarApplication) this.getActivity()
				.getApplication();
		if (this.mSports == null) {
			// Recreated: the main list is the favoritable sports, a nested one the favoritable
			// leagues of the sport in its arguments.
			if (getArguments() == null) {
				this.mSports = ESPNStar.getFavoritableSports();
			} else {
				Sport sport = ESPNStar.findSport(getArguments().getString(ARG_SPORT_NAME));
				this.mSports = favoritableLeagues(sport.getmLeagues());
			}
		}
	}

	/** The leagues that can be favorited, which a sport's nested list shows. */
	private static List<Sport> favoritableLeagues(List<League> leagues) {
		List<Sport> leagueSports = new ArrayList<Sport>();
		for (int i = 0; i < leagues.size(); i++) {
			if (leagues.get(i).ismCanAddToFavorites()) {
				leagueSports.add(leagues.get(i));
			}
		}
		return leagueSports;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_favorites_edit, container,
				false);
		this.mSportsListView = (ListView) v.findViewById(R.id.sports_list);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Built here instead of onCreateView because it needs getActivity() as the adapter
		// context.
		FavoritesListAdapter adapter = new FavoritesListAdapter(getActivity(),
				R.layout.favorite_edit_item, this.mSports);
		this.mSportsListView.setAdapter(adapter);

		this.mSportsListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Sport sport = (Sport) parent.getItemAtPosition(position);

						// getmLeagues() is dereferenced by favoritableLeagues before the null check
						// below, so that check never guards it.
						List<League> leagues = sport.getmLeagues();
						List<Sport> leagueSports = favoritableLeagues(leagues);
						// Opens the nested list when the sport has any leagues, even if none of
						// them can be favorited, which gives an empty list.
						if (leagues != null && leagues.size() > 0) {
							Fragment fragment = new FavoritesEditFragment(
									leagueSports);
							Bundle arguments = new Bundle();
							arguments.putString(ARG_SPORT_NAME, sport.getName());
							fragment.setArguments(arguments);
							FragmentTransaction transaction = getActivity()
								.getSupportFragmentManager()
								.beginTransaction();
							// Replacing with a back-stack entry lets Back return to the parent
							// list.
							transaction.replace(R.id.fragment_content, fragment, FavoritesEditActivity.TAG_SUB_FAVORITES);
							transaction.addToBackStack(null);
							transaction.commit();
						}
					}

				});
	}

	class FavoritesListAdapter extends ArrayAdapter<Sport> {
		Context context;
		List<Sport> sports;
		int layoutId;
		View.OnClickListener selectListener;

		public FavoritesListAdapter(Context context, int layoutId,
				List<Sport> sports) {
			super(context, layoutId, sports);

			this.context = context;
			this.sports = sports;
			this.layoutId = layoutId;

		}

		/**
		 * Rows are recycled, so every view property set here must be set on every pass, not only
		 * for new rows.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final Sport sport = this.sports.get(position);

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated with a null parent, so the item layout's own layout params on its root
				// are not applied.
				convertView = inflater.inflate(this.layoutId, null);
			}

			String sportName;
			if (sport instanceof League) {
				sportName = ((League) sport).getLeagueName();
			} else {
				sportName = sport.getmName();
			}
			TextView sportNameTxtVw = (TextView) convertView
					.findViewById(R.id.sportName);
			sportNameTxtVw.setText(sportName);

			ToggleButton favoriteSelection = (ToggleButton) convertView
					.findViewById(R.id.favorite_selection);

			// Only items with no leagues get a toggle; items with leagues get drill-down instead.
			if (sport.getLeagues().length == 0) {
				Log.d("ESPN","sport "+sport.getmName()+": "+FavoritesEditFragment.this.application.isFavorite(sport));
				favoriteSelection.setVisibility(View.VISIBLE);
				// A recycled row still has the previous item's listener, which setChecked would
				// fire for that other item; it goes first. The state shown is the edited copy's.
				favoriteSelection.setOnCheckedChangeListener(null);
				favoriteSelection.setChecked(((FavoritesEditActivity) getActivity()).isFavorite(sport));
				favoriteSelection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							((FavoritesEditActivity) getActivity()).addFavorite(sport);
						} else {
							((FavoritesEditActivity) getActivity()).removeFavorite(sport);
						}
					}
				});
			} else {
				favoriteSelection.setVisibility(View.GONE);
			}

			return convertView;
		}
	}
}
