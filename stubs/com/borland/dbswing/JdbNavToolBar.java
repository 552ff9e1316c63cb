/*
 * Stand-in for the data-aware control library's JdbNavToolBar: buttons that move through and
 * change its data set. Button state 4 hides a button.
 */
package com.borland.dbswing;

import com.borland.dx.sql.dataset.QueryDataSet;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JToolBar;

public class JdbNavToolBar extends JToolBar implements Bound {
	private QueryDataSet dataSet;
	private final Map<String, JButton> buttons = new LinkedHashMap<>();

	public JdbNavToolBar() {
		button("First", QueryDataSet::first);
		button("Prior", QueryDataSet::prior);
		button("Next", QueryDataSet::next);
		button("Last", QueryDataSet::last);
		button("Insert", QueryDataSet::insertRow);
		button("Delete", QueryDataSet::deleteRow);
		button("Post", QueryDataSet::post);
		button("Cancel", QueryDataSet::cancel);
		button("Ditto", QueryDataSet::ditto);
		button("Save", QueryDataSet::post);
		button("Refresh", QueryDataSet::refresh);
	}

	private void button(String name, Consumer<QueryDataSet> action) {
		JButton b = new JButton(name);
		b.setName(name);
		b.setMargin(new java.awt.Insets(1, 1, 1, 1));
		b.addActionListener(e -> {
			if (dataSet != null && dataSet.open()) {
				// a value being typed goes into the data set before the button acts
				if (java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() instanceof JdbTextField)
					((JdbTextField) java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()).commit();
				action.accept(dataSet);
			}
		});
		buttons.put(name, b);
		add(b);
	}

	public QueryDataSet getDataSet() { return dataSet; }
	public void setDataSet(QueryDataSet ds) { dataSet = ds; }
	public void setFocusedDataSet(QueryDataSet ds) { dataSet = ds; }
	/**
	 * The alignment is ignored in this stub, while the library's tool bar lines its buttons up by
	 * it.
	 */
	public void setAlignment(int alignment) { }

	private void state(String name, int state) { buttons.get(name).setVisible(state != 4); }
	public void setButtonStateFirst(int state) { state("First", state); }
	public void setButtonStatePrior(int state) { state("Prior", state); }
	public void setButtonStateLast(int state) { state("Last", state); }
	public void setButtonStateInsert(int state) { state("Insert", state); }
	public void setButtonStateDelete(int state) { state("Delete", state); }
	public void setButtonStatePost(int state) { state("Post", state); }
	public void setButtonStateCancel(int state) { state("Cancel", state); }
	public void setButtonStateDitto(int state) { state("Ditto", state); }
	public void setButtonStateSave(int state) { state("Save", state); }
	public void setButtonStateRefresh(int state) { state("Refresh", state); }
}
