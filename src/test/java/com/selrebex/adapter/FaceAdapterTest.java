package com.selrebex.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selrebex.AppTest;
import com.selrebex.activity.R;

import org.junit.Test;

public class FaceAdapterTest extends AppTest {

	private int shownRes(FaceAdapter a, int cell) {
		ImageView iv = (ImageView) a.getView(cell, null, new FrameLayout(app)).findViewById(R.id.face_iv);
		return iv.getDrawable() == null ? 0 : shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	/** Cell n of page p shows face p*20+n (what ChatActivity inserts), cell 20 deletes, the last page's spare cells are blank. */
	@Test
	public void pagesMapToFacesWithDeleteCellAndBlankCells() {
		Object[] faces = app.getFaceMap().values().toArray();
		assertEquals(110, faces.length);
		FaceAdapter first = new FaceAdapter(app, 0), third = new FaceAdapter(app, 2), last = new FaceAdapter(app, 5);
		assertEquals(21, last.getCount());
		assertEquals(faces[0], first.getItem(0));
		assertEquals((int) (Integer) faces[45], shownRes(third, 5));
		assertEquals((int) (Integer) faces[59], shownRes(third, 19));
		assertEquals((int) (Integer) faces[109], shownRes(last, 9));
		assertTrue(last.isEnabled(9));
		for (int cell = 10; cell < 20; cell++) {
			assertFalse(last.isEnabled(cell));
			assertEquals(0, shownRes(last, cell));
		}
		assertTrue(last.isEnabled(20));
		assertEquals(R.drawable.emotion_del_selector, shownRes(last, 20));
		assertEquals(R.drawable.emotion_del_selector, shownRes(first, 20));
	}
}
