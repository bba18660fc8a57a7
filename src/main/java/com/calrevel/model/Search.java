/*
 * Holds the state of a score search: a free-text word plus a list of facets whose FacetValue terms
 * act as filters, together with the returned scores and paging meta. The boolean setters find or
 * lazily create the matching facet ("score_type", "difficulties", "synchro") and flip its values,
 * and the filter setters call notifyChanged so paging restarts at offset 0. toQueryMap flattens
 * the facets into request parameters. Filter state round-trips through SharedPreferences via
 * saveToPreferences and loadFromPreferences, and through a Parcel, where writeToParcel and the
 * Parcel constructor share one field order.
 */
package com.calrevel.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.calrevel.AppConfig;
import com.calrevel.rest.response.Meta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Search implements Parcelable
{
	public static final Parcelable.Creator<Search> CREATOR = new Parcelable.Creator<Search>()
	{
		@Override
		public Search createFromParcel(Parcel source)
		{
			return new Search(source);
		}

		@Override
		public Search[] newArray(int size)
		{
			return new Search[size];
		}
	};
	private static final String KEY_PREF_SEARCH = "search";
	private static final String KEY_PREF_WORD = "word";
	/**
	 * Gson fills this from the "objects" key of the response.
	 */
	@SerializedName("objects")
	ArrayList<Score> scores = new ArrayList<>();
	ArrayList<Facet> facets = new ArrayList<>();
	/**
	 * Paging info; may be null, which notifyChanged checks for.
	 */
	Meta meta;
	String word = "";

	public Search()
	{
	}

	/**
	 * Reads facets, scores, meta, word in exactly the order writeToParcel writes them; changing
	 * one side without the other corrupts the data.
	 */
	public Search(Parcel source)
	{
		source.readTypedList(facets, Facet.CREATOR);
		source.readTypedList(scores, Score.CREATOR);
		meta = source.readParcelable(Meta.class.getClassLoader());
		word = source.readString();
	}

	public static Search loadFromPreferences(Context context)
	{
		Search search = new Search();
		// Keys absent from the file read as false, because saveToPreferences only stores flags
		// that are true.
		SharedPreferences preferences = context.getSharedPreferences(KEY_PREF_SEARCH, Context.MODE_APPEND);
		// Score type one is restored before the difficulties because setScoreTypeOne(true) turns
		// easy, medium and hard off; restoring them afterwards keeps their saved state.
		search.setScoreTypeOne(preferences.getBoolean("1", false));
		search.setScoreTypeZero(preferences.getBoolean("0", false));
		search.setMedium(preferences.getBoolean("medium", false));
		search.setEasy(preferences.getBoolean("easy", false));
		search.setHard(preferences.getBoolean("hard", false));
		search.setSynchro(preferences.getBoolean("synchro", false));
		search.setWord(preferences.getString(KEY_PREF_WORD, ""));

		// Runs last, so score type zero ends up active: with no "0" value present,
		// setScoreTypeZero(true) clears the score_type facet and adds a fresh "0", replacing a
		// stored "1".
		search.applyDefaultFilters();
		return search;
	}

	/**
	 * Forces score type zero on and, only when an instruments facet already exists, activates the
	 * term for AppConfig.instrument unless that instrument is "ukulele".
	 */
	private void applyDefaultFilters()
	{
		setScoreTypeZero(true);
		if (getInstrumentsFacet() != null && !"ukulele".equals(AppConfig.instrument))
		{
			getInstrumentsFacet().setTermActive(AppConfig.instrument, true);
		}
	}

	public String getWord()
	{
		return word;
	}

	/**
	 * Removes the first facet whose id matches "instruments" ignoring case, then appends the new
	 * one, so the instruments facet moves to the end of the list; with no match it is simply
	 * added.
	 */
	public void replaceInstrumentFacet(Facet instrumentsFacet)
	{
		Facet previousFacet = null;
		for (Facet facet : facets)
		{
			if (facet.getId().equalsIgnoreCase("instruments"))
			{
				previousFacet = facet;
				break;
			}
		}
		if (previousFacet != null)
		{
			facets.remove(previousFacet);
		}
		facets.add(instrumentsFacet);
		notifyChanged();
	}

	public void setWord(String word)
	{
		this.word = word;
	}

	public void setScores(ArrayList<Score> scores)
	{
		this.scores = scores;
	}

	/**
	 * With no synchro facet, creates one holding a single "sync" value; otherwise toggles only its
	 * first value, so an existing synchro facet must hold at least one value.
	 */
	public void setSynchro(boolean active)
	{
		if (getSynchroFacet() == null)
		{
			Facet facet = new Facet("synchro");
			facet.addFacetValue(new FacetValue("synchro", "sync", active));
			facets.add(facet);
		}
		else
		{
			getSynchroFacet().getFacetValues().get(0).setActive(active);
		}
		notifyChanged();
	}

	/**
	 * Linear search by id ignoring case; returns the first match or null.
	 */
	public Facet findFacet(String facetId)
	{
		for (Facet facet : facets)
		{
			if (facet.getId().equalsIgnoreCase(facetId))
			{
				return facet;
			}
		}
		return null;
	}

	public Meta getMeta()
	{
		return meta;
	}

	public void saveToPreferences(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(KEY_PREF_SEARCH, Context.MODE_APPEND);
		SharedPreferences.Editor editor = preferences.edit();
		// Clears the whole file first so flags now off are removed rather than left stale; only
		// true flags and the word are written.
		editor.clear();
		if (isSynchro())
		{
			editor.putBoolean("synchro", true);
		}
		if (isMedium())
		{
			editor.putBoolean("medium", true);
		}
		if (isHard())
		{
			editor.putBoolean("hard", true);
		}
		if (isEasy())
		{
			editor.putBoolean("easy", true);
		}
		if (isScoreTypeOne())
		{
			editor.putBoolean("1", true);
		}
		if (isScoreTypeZero())
		{
			editor.putBoolean("0", true);
		}
		editor.putString(KEY_PREF_WORD, word);
		editor.apply();
	}

	/**
	 * Score type "1" excludes "0": if the "1" value exists, activating it turns "0" off; otherwise
	 * the score_type facet's values are cleared and replaced by a single active "1". Activating it
	 * also turns off all three difficulties. Turning it off when no "1" value exists changes
	 * nothing but still resets paging.
	 */
	public void setScoreTypeOne(boolean active)
	{
		FacetValue value = findScoreTypeOneValue();
		if (value != null)
		{
			value.setActive(active);
			if (active)
			{
				setScoreTypeZero(false);
			}
		}
		else if (active)
		{
			Facet facet = getScoreTypeFacet();
			if (facet == null)
			{
				facet = new Facet("score_type");
				facets.add(facet);
			}
			facet.getFacetValues().clear();
			facet.addFacetValue(new FacetValue("score_type", "1", true));
		}
		if (active)
		{
			setMedium(false);
			setEasy(false);
			setHard(false);
		}
		notifyChanged();
	}

	/**
	 * Only looks in the difficulties facet, matching the term ignoring case; value must not be
	 * null.
	 */
	public FacetValue findFacetValue(String value)
	{
		Facet facet = getDifficultiesFacet();
		if (facet != null)
		{
			for (FacetValue facetValue : facet.getFacetValues())
			{
				if (value.equalsIgnoreCase(facetValue.getTerm()))
				{
					return facetValue;
				}
			}
		}
		return null;
	}

	/**
	 * Merges getTermsById of every facet into one map, skipping the instruments facet while score
	 * type one is active. A key produced by two facets keeps the later facet's value, since putAll
	 * overwrites.
	 */
	public Map<String, String> toQueryMap()
	{
		Map<String, String> map = new HashMap<>();
		boolean isTabActive = isScoreTypeOne();
		for (Facet facet : facets)
		{
			if (facet.getId().equalsIgnoreCase("instruments"))
			{
				if (isTabActive)
				{
					continue;
				}
			}
			map.putAll(facet.getTermsById());
		}
		return map;
	}

	/**
	 * Mirror of setScoreTypeOne for the "0" value, without touching the difficulties. The mutual
	 * calls stop after one step because the opposite setter is only called with false, which never
	 * calls back.
	 */
	public void setScoreTypeZero(boolean active)
	{
		FacetValue scoreTypeZeroValue = findScoreTypeZeroValue();
		if (scoreTypeZeroValue != null)
		{
			scoreTypeZeroValue.setActive(active);
			if (active)
			{
				setScoreTypeOne(false);
			}
		}
		else if (active)
		{
			Facet facet = getScoreTypeFacet();
			if (facet == null)
			{
				facet = new Facet("score_type");
				facets.add(facet);
			}
			facet.getFacetValues().clear();
			facet.addFacetValue(new FacetValue("score_type", "0", true));
		}
		notifyChanged();
	}

	public ArrayList<Facet> getFacets()
	{
		return facets;
	}

	/**
	 * A missing "easy" value is added only when activating; the difficulties facet is created on
	 * demand and "easy" appended to it.
	 */
	public void setEasy(boolean active)
	{
		FacetValue easyValue = getEasyValue();
		if (easyValue != null)
		{
			easyValue.setActive(active);
		}
		else if (active)
		{
			Facet facet = getDifficultiesFacet();
			if (facet == null)
			{
				facet = new Facet("difficulties");
				facets.add(facet);
			}
			facet.addFacetValue(new FacetValue("difficulties", "easy", active));
		}
		notifyChanged();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public ArrayList<Score> getScores()
	{
		return scores;
	}

	/**
	 * Same lazy-create pattern as setEasy, for the "medium" term.
	 */
	public void setMedium(boolean active)
	{
		FacetValue mediumValue = getMediumValue();
		if (mediumValue != null)
		{
			mediumValue.setActive(active);
		}
		else if (active)
		{
			Facet facet = getDifficultiesFacet();
			if (facet == null)
			{
				facet = new Facet("difficulties");
				facets.add(facet);
			}
			facet.addFacetValue(new FacetValue("difficulties", "medium", active));
		}
		notifyChanged();
	}

	public Facet getInstrumentsFacet()
	{
		return findFacet("instruments");
	}

	/**
	 * Same lazy-create pattern as setEasy, for the "hard" term.
	 */
	public void setHard(boolean active)
	{
		FacetValue hardValue = getHardValue();
		if (hardValue != null)
		{
			hardValue.setActive(active);
		}
		else if (active)
		{
			Facet facet = getDifficultiesFacet();
			if (facet == null)
			{
				facet = new Facet("difficulties");
				facets.add(facet);
			}

			facet.addFacetValue(new FacetValue("difficulties", "hard", active));
		}
		notifyChanged();
	}

	public Facet getArtistFacet()
	{
		return findFacet("artist");
	}

	public boolean isSynchro()
	{
		Facet synchroFacet = getSynchroFacet();
		// The size check guards get(0) against a synchro facet that has no values.
		return synchroFacet != null && synchroFacet.getFacetValues().size() > 0 && getSynchroFacet().getFacetValues().get(0).isActive();
	}

	public Facet getSynchroFacet()
	{
		return findFacet("synchro");
	}

	public Facet getScoreTypeFacet()
	{
		return findFacet("score_type");
	}

	public boolean isScoreTypeOne()
	{
		FacetValue scoreOneValue = findScoreTypeOneValue();
		return scoreOneValue != null && scoreOneValue.isActive();
	}

	public FacetValue findScoreTypeOneValue()
	{
		Facet facet = getScoreTypeFacet();
		if (facet != null)
		{
			for (FacetValue value : facet.getFacetValues())
			{
				if (value.getTerm().equalsIgnoreCase("1"))
				{
					return value;
				}
			}
		}
		return null;
	}

	public boolean isEasy()
	{
		FacetValue easyValue = getEasyValue();
		return easyValue != null && easyValue.isActive();
	}

	public boolean isMedium()
	{
		FacetValue mediumValue = getMediumValue();
		return mediumValue != null && mediumValue.isActive();
	}

	public boolean isHard()
	{
		FacetValue hardValue = getHardValue();
		return hardValue != null && hardValue.isActive();
	}

	public FacetValue getEasyValue()
	{
		return findFacetValue("easy");
	}

	public FacetValue getMediumValue()
	{
		return findFacetValue("medium");
	}

	public FacetValue getHardValue()
	{
		return findFacetValue("hard");
	}

	public Facet getDifficultiesFacet()
	{
		return findFacet("difficulties");
	}

	/**
	 * Looks up term "0" in the score_type facet ignoring case; null if the facet or value is
	 * missing.
	 */
	public FacetValue findScoreTypeZeroValue()
	{
		Facet facet = getScoreTypeFacet();
		if (facet != null)
		{
			for (FacetValue value : facet.getFacetValues())
			{
				if (value.getTerm().equalsIgnoreCase("0"))
				{
					return value;
				}
			}
		}
		return null;
	}

	/**
	 * With no artist facet, remove(null) finds nothing and leaves the list unchanged.
	 */
	public void removeArtistFacet()
	{
		Facet artistFacet = getArtistFacet();
		facets.remove(artistFacet);
		notifyChanged();
	}

	public boolean isScoreTypeZero()
	{
		FacetValue scoreOneValue = findScoreTypeZeroValue();
		return scoreOneValue != null && scoreOneValue.isActive();
	}

	/**
	 * Setting the offset to 0 makes the next request start from the first page after filters
	 * change; does nothing while meta is null.
	 */
	public void notifyChanged()
	{
		if (meta != null)
		{
			meta.setOffset(0);
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Order must match the Parcel constructor.
		dest.writeTypedList(facets);
		dest.writeTypedList(scores);
		dest.writeParcelable(meta, 0);
		dest.writeString(word);
	}

	/**
	 * Deactivates every value of every facet through setActiveRecursive and clears the word, then
	 * reapplies the defaults so score type zero and the configured instrument come back on.
	 */
	public void reset()
	{
		word = "";
		for (Facet facet : facets)
		{
			for (FacetValue value : facet.getFacetValues())
			{
				value.setActiveRecursive(false);
			}
		}
		applyDefaultFilters();
		notifyChanged();
	}
}
