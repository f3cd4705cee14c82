package net.x2o.videojoga;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import net.x2o.videojoga.menu.MenuItem2;
import net.x2o.videojoga.menu.MenuRegistry;

/**
 * A list fragment representing the main menu. This fragment
 * also supports tablet devices by allowing list items to be given an
 * 'activated' state upon selection.
 * <p>
 * Activities containing this fragment MUST implement the {@link StringCallback}
 * interface.
 */
public class videoListFragment extends ListFragment {

  /**
   * A dummy implementation of the {@link StringCallback} interface that does
   * nothing. Used only when this fragment is not attached to an activity.
   */
  private static StringCallback DEFAULT_CALLBACKS = new NoOpStringCallback();

  /**
   * The current activated item position.
   */
  private int activatedPosition = ListView.INVALID_POSITION;
  
  /**
   * Starts as the no-op callback, so a click before an activity is stored here does nothing rather
   * than fail on null.
   */
  private StringCallback callbacks = DEFAULT_CALLBACKS;

  /**
   * Turns on activate-on-click mode. When this mode is on, list items will be
   * given the 'activated' state when touched.
   */
  public void setActivateOnItemClick(boolean activateOnItemClick) {
    getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
  }

  /**
   * INVALID_POSITION unchecks the previously activated row; any other position checks that row.
   * The position is stored either way so it can be saved.
   */
  private void setActivatedPosition(int position) {
    if (position == ListView.INVALID_POSITION) {
      getListView().setItemChecked(activatedPosition, false);
    } else {
      getListView().setItemChecked(position, true);
    }
    activatedPosition = position;
  }

  @Override
  public void onActivityCreated(Bundle bundle) {
    super.onActivityCreated(bundle);
    
    ArrayAdapter<MenuItem2> mAdapter = new ArrayAdapter<MenuItem2>(getActivity(), android.R.layout.simple_list_item_activated_1, android.R.id.text1, MenuRegistry.items);
    setListAdapter(mAdapter);
  }
  
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    
    // Activities containing this fragment must implement its callbacks.
    if (!(activity instanceof StringCallback)) {
      // Fails fast when the host activity does not implement StringCallback, rather than failing
      // later on the first click.
      throw new IllegalStateException("Activity must implement fragment's callbacks.");
    }

    callbacks = (StringCallback) activity;
  }

  @Override
  public void onDetach() {
    super.onDetach();

    // Reset the active callbacks interface to the dummy implementation.
    callbacks = DEFAULT_CALLBACKS;
  }

  @Override
  public void onViewCreated(View v, Bundle b) {
    super.onViewCreated(v, b);
    // The restore key must match the one saved below. With no saved position, nothing is
    // activated.
    if (b != null && b.containsKey("activated_position")) {
      setActivatedPosition(b.getInt("activated_position"));
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Nothing is saved while no row is activated.
      if (activatedPosition != ListView.INVALID_POSITION) {
          outState.putInt("activated_position", activatedPosition);
      }
  }

  @Override
  public void onListItemClick(ListView listView, View view, int position, long id) {
    super.onListItemClick(listView, view, position, id);
    // The position indexes into MenuRegistry.items, the same list given to the adapter, so rows
    // and items stay aligned.
    MenuItem2 item = (MenuItem2) MenuRegistry.items.get(position);

    callbacks.onMessage(item.key);
  }
}
