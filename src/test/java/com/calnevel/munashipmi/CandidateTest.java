/*
 * Robolectric tests of the Candidates tab against the running backend. openCandidates shows that
 * tab and waits for its inner card pager, card finds a card by its name text, and text reads a
 * field. One test checks the profile screen. The other walks through voting: daily and total
 * results before a vote, one accepted vote, a refused second vote, and the updated results. That
 * test expects the backend to start with no votes today and a fixed set of earlier totals.
 */
package com.calnevel.munashipmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CandidateTest extends AppTest {

	private MainActivity main;
	private ViewPager cards;

	private void openCandidates() throws Exception {
		main = Robolectric.setupActivity(MainActivity.class);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		waitUntil(() -> main.findViewById(R.id.indicator) != null);
		// The cards pager shares the id R.id.pager with the outer pager, so it is looked up from
		// the indicator's parent; a lookup from the activity root would find the outer pager
		// first.
		cards = (ViewPager) ((View) main.findViewById(R.id.indicator).getParent()).findViewById(R.id.pager);
		// The candidate list arrives in the background, so the test waits until the cards have an
		// adapter and at least one laid-out card.
		waitUntil(() -> cards.getAdapter() != null && cards.getChildCount() > 0);
	}

	/** The card on screen that shows this candidate's name. */
	private View card(String name) {
		// Only children the pager currently holds are searched, so the wanted card must be the
		// current page or one the pager keeps beside it.
		for (int i = 0; i < cards.getChildCount(); i++) {
			View card = cards.getChildAt(i);
			if (((TextView) card.findViewById(R.id.name)).getText().toString().equals(name)) {
				return card;
			}
		}
		throw new AssertionError("no card for " + name);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test(timeout = 60000)
	public void cardsWithIndicatorOpenTheProfile() throws Exception {
		openCandidates();
		assertEquals(4, cards.getAdapter().getCount());
		((CirclePageIndicator) main.findViewById(R.id.indicator)).setCurrentItem(2);
		// A condition that is already true just idles the main looper once, letting the page
		// change take effect.
		waitUntil(() -> true);
		assertEquals(2, cards.getCurrentItem());

		card("Citra Lestari").findViewById(R.id.profile).performClick();
		// The click only records the started intent; the profile activity is then built from that
		// intent by hand.
		DetailProfileActivity profile = Robolectric.buildActivity(DetailProfileActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		View screen = profile.getWindow().getDecorView();
		assertEquals("Citra Lestari", text(screen, R.id.title));
		assertEquals("Medan, 21 April 1984", text(screen, R.id.birth));
		assertEquals("Protestant", text(screen, R.id.religion));
		assertEquals("Informatics, University of North Sumatra", text(screen, R.id.education));
		assertEquals("Founder of a retail software firm", text(screen, R.id.career));
		assertEquals("Regional board, North Sumatra", text(screen, R.id.organization));
		assertEquals("Every shop online", text(screen, R.id.slogan));
		// The quote is loaded into a WebView as HTML, so the test only checks that the text is
		// contained in it.
		assertTrue(shadowOf((WebView) profile.findViewById(R.id.quote)).getLastLoadDataWithBaseURL().data
				.contains("Builds software for small shops."));
	}

	private ResultActivity openResults() throws Exception {
		card("Budi Santoso").findViewById(R.id.result).performClick();
		final ResultActivity result = Robolectric.buildActivity(ResultActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// Loading is treated as finished once the progress view pr is no longer visible.
		waitUntil(() -> result.findViewById(R.id.pr).getVisibility() != View.VISIBLE);
		return result;
	}

	/** Each row of the results list as "name=count". */
	private static String rows(ResultActivity result) {
		ListView list = (ListView) result.findViewById(R.id.listView);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built straight from the adapter, so every row is checked, not only the
			// rows on screen.
			View row = list.getAdapter().getView(i, null, list);
			out.append(text(row, R.id.name)).append('=').append(text(row, R.id.count)).append(' ');
		}
		return out.toString().trim();
	}

	@Test(timeout = 60000)
	public void voteOnceADayAndSeeTheResults() throws Exception {
		openCandidates();
		ResultActivity before = openResults();
		PieChart chart = (PieChart) before.findViewById(R.id.chart1);
		assertEquals("Andi Pratama=0 Budi Santoso=0 Citra Lestari=0 Dewi Kartika=0", rows(before));
		// All daily counts are zero, so there is nothing to chart and the chart is hidden.
		assertEquals(View.GONE, chart.getVisibility());
		before.findViewById(R.id.total).performClick();
		assertEquals("Andi Pratama=2 Budi Santoso=0 Citra Lestari=1 Dewi Kartika=0", rows(before));
		assertEquals(View.VISIBLE, chart.getVisibility());
		// The totals are 2, 0, 1 and 0, and only the two nonzero counts become slices.
		assertEquals(2, chart.getData().getDataSet().getYVals().size());
		for (Entry slice : chart.getData().getDataSet().getYVals()) {
			// Each slice's label is its own count as text; for example, the slice with value 2 is
			// labelled "2".
			assertEquals(String.valueOf((int) slice.getVal()), chart.getData().getXVals().get(slice.getXIndex()));
		}

		card("Budi Santoso").findViewById(R.id.vote).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(texts(confirm.getWindow().getDecorView()).contains("Vote for Budi Santoso?"));
		// The vote counts only after the confirmation dialog is accepted.
		withText(confirm.getWindow().getDecorView(), "Accept").performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Thank you, your vote for Budi Santoso is counted", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		card("Budi Santoso").findViewById(R.id.vote).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("You have already voted today", ShadowToast.getTextOfLatestToast());
		// A second vote on the same day is refused before any dialog appears, so the latest dialog
		// is still the first one, now closed.
		assertSame(confirm, ShadowDialog.getLatestDialog());
		assertFalse(confirm.isShowing());

		ResultActivity after = openResults();
		// After the vote the chosen candidate has 1 today, so the daily chart is shown. The totals
		// below add that vote to the earlier 0.
		assertEquals("Andi Pratama=0 Budi Santoso=1 Citra Lestari=0 Dewi Kartika=0", rows(after));
		assertEquals(View.VISIBLE, after.findViewById(R.id.chart1).getVisibility());
		after.findViewById(R.id.total).performClick();
		assertEquals("Andi Pratama=2 Budi Santoso=1 Citra Lestari=1 Dewi Kartika=0", rows(after));
		after.findViewById(R.id.daily).performClick();
		assertEquals("Andi Pratama=0 Budi Santoso=1 Citra Lestari=0 Dewi Kartika=0", rows(after));
	}
}
