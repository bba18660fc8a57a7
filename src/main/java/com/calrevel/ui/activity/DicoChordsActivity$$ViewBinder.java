/*
 * Connects DicoChordsActivity to its inflated layout when ButterKnife.bind(this) runs in onCreate.
 * bind looks up three views and stores them in the activity's package-private fields, then
 * attaches click listeners that forward to the activity's handlers. The three purchase buttons are
 * looked up as optional and get a listener only when present, while every quality and root-note
 * button is required. Each quality button calls onChordClick and each root button calls
 * changeRootNote, passing the clicked view so the activity can switch on its id; unbind clears
 * only the three view fields.
 */
package com.calrevel.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrevel.scores.R;

/**
 * T is bounded by DicoChordsActivity so the binder can assign its fields and call its handlers
 * directly, which is why those members must not be private.
 */
public class DicoChordsActivity$$ViewBinder<T extends DicoChordsActivity> implements ButterKnife.ViewBinder<T> {

	/**
	 * finder hides how views are found in source, here the activity's content view, so this must
	 * run after setContentView; lookups happen once, and views added to the layout later are not
	 * wired.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// findRequiredView throws, naming the field, when the id is absent, and castView then
		// casts the view to the field's declared type, RecyclerView here; a layout lacking the id
		// stops binding at this point.
		target.recyclerView = finder.castView(finder.<View>findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
		// Same required lookup and cast, to TextView; the activity writes the current root plus
		// quality into it.
		target.TvChordName = finder.castView(finder.<View>findRequiredView(source, R.id.tv_name_chord, "field 'TvChordName'"), R.id.tv_name_chord, "field 'TvChordName'");
		// No cast is needed because the field is a plain View; the activity hides or fades it
		// depending on access level and bus events.
		target.viewMaskPremium = finder.findRequiredView(source, R.id.stubMaskPremium, "field 'viewMaskPremium'");
		// One local is reused for every lookup below, since each listener captures target rather
		// than the view.
		View view;
		// A null description makes this lookup optional: when the layout has no such button,
		// nothing is bound and no error is raised.
		view = finder.findOptionalView(source, R.id.buttonGetFullApp, null);
		if (view != null) {
			// DebouncingOnClickListener passes a click to doClick but ignores further clicks until
			// the main thread has re-enabled it after the previous one.
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onButtonImproveClick();
				}
			});
		}
		// One-month purchase button, optional like the one above; its handler launches the
		// premium_one_month flow.
		view = finder.findOptionalView(source, R.id.buttonPremiumOneMonth, null);
		if (view != null) {
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onButtonOneMonthClick();
				}
			});
		}
		view = finder.findOptionalView(source, R.id.buttonPremiumOneYear, null);
		if (view != null) {
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onButtonOneYearClick();
				}
			});
		}
		// From here every lookup is required, and the description names the handler so a missing
		// id reports which binding failed.
		view = finder.findRequiredView(source, R.id.bt_qual_maj, "method 'onChordClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				// v is the clicked button; changeQualityNote switches on v.getId(), e.g. bt_qual_m
				// sets quality "m".
				target.onChordClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_qual_m, "method 'onChordClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onChordClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_qual_7, "method 'onChordClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onChordClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_qual_5, "method 'onChordClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onChordClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_qual_m7, "method 'onChordClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onChordClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_qual_sus4, "method 'onChordClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onChordClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_qual_maj7, "method 'onChordClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onChordClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_qual_sus2, "method 'onChordClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onChordClick(v);
			}
		});
		// With root C, a click here makes the activity call parseChord("Cadd9") and show "Cadd9"
		// as the name.
		view = finder.findRequiredView(source, R.id.bt_qual_add9, "method 'onChordClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onChordClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_qual_2, "method 'onChordClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onChordClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_qual_9, "method 'onChordClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onChordClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_qual_6, "method 'onChordClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onChordClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_qual_m9, "method 'onChordClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onChordClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_qual_7sus4, "method 'onChordClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onChordClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_qual_m6, "method 'onChordClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onChordClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_qual_dim, "method 'onChordClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onChordClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_qual_maj9, "method 'onChordClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onChordClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_qual_11, "method 'onChordClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onChordClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_qual_m11, "method 'onChordClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onChordClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_qual_1, "method 'onChordClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onChordClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_qual_add4, "method 'onChordClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onChordClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_qual_3, "method 'onChordClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onChordClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_qual_m7b5, "method 'onChordClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onChordClick(v);
			}
		});
		// Last quality button; an id wired here without a case in changeQualityNote would reset
		// quality to the empty string, so both lists must stay in step.
		view = finder.findRequiredView(source, R.id.bt_qual_add, "method 'onChordClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onChordClick(v);
			}
		});
		// Root-note buttons go to changeRootNote, which sets rootNote from the id and reloads the
		// chords with the current quality.
		view = finder.findRequiredView(source, R.id.bt_root_a, "method 'changeRootNote'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.changeRootNote(v);
			}
		});
		// bt_root_ad maps to "A#" in changeRootNote.
		view = finder.findRequiredView(source, R.id.bt_root_ad, "method 'changeRootNote'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.changeRootNote(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_root_b, "method 'changeRootNote'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.changeRootNote(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_root_c, "method 'changeRootNote'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.changeRootNote(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_root_cd, "method 'changeRootNote'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.changeRootNote(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_root_d, "method 'changeRootNote'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.changeRootNote(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_root_dd, "method 'changeRootNote'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.changeRootNote(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_root_e, "method 'changeRootNote'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.changeRootNote(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_root_f, "method 'changeRootNote'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.changeRootNote(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_root_fd, "method 'changeRootNote'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.changeRootNote(v);
			}
		});
		view = finder.findRequiredView(source, R.id.bt_root_g, "method 'changeRootNote'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.changeRootNote(v);
			}
		});
		// Last of twelve root buttons (bt_root_gd gives "G#"); changeRootNote has no default case,
		// so an unmatched id would leave rootNote unchanged but still reload.
		view = finder.findRequiredView(source, R.id.bt_root_gd, "method 'changeRootNote'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.changeRootNote(v);
			}
		});
	}

	/**
	 * Releases the three views held by the activity; the click listeners stay on the views
	 * themselves, and queryInventory's null check covers bus events arriving after this.
	 */
	@Override
	public void unbind(T target) {
		target.recyclerView = null;
		target.TvChordName = null;
		target.viewMaskPremium = null;
	}

}
