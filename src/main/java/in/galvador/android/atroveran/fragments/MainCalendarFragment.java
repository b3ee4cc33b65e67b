/*
 * Shows a month grid of days backed by an ORMLite event table, plus a sliding side layer whose
 * child fragments act on the tapped day. A grid tap parses the cell's date into mSelectedDate,
 * posts it on the EventBus and opens the layer. Menu picks come back as MenuClickEvent, whose
 * handler creates, updates or deletes Event rows for that day, or pushes an editor fragment into
 * the layer, and then usually redraws through refreshCalendar and closes the layer after a short
 * delay. The database helper is taken in onCreate and released in onDestroy, while the bus
 * subscription runs from onStart to onStop. The open period lives in two preferences,
 * KEY_OPEN_EVENT and KEY_ID_OPEN_EVENT, which the start, end and clear actions keep in step.
 */
package in.galvador.android.atroveran.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.slidinglayer.SlidingLayer;

import de.greenrobot.event.EventBus;

import in.galvador.android.atroveran.R;
import in.galvador.android.atroveran.adapters.CalendarAdapter;
import in.galvador.android.atroveran.data.DatabaseHelper;
import in.galvador.android.atroveran.data.models.Event;
import in.galvador.android.atroveran.events.ActionButtonEvent;
import in.galvador.android.atroveran.events.CalendarUpdatedEvent;
import in.galvador.android.atroveran.events.DateSelectedEvent;
import in.galvador.android.atroveran.events.MenuClickEvent;
import in.galvador.android.atroveran.fragments.calendario.ConsultaFragment;
import in.galvador.android.atroveran.fragments.calendario.MenuFragment;
import in.galvador.android.atroveran.fragments.calendario.NotaFragment;
import in.galvador.android.atroveran.fragments.calendario.TemperaturaFragment;
import in.galvador.android.atroveran.fragments.preferences.PilulaPreferenceFragment;
import in.galvador.android.atroveran.preferences.PreferenceManager;
import in.galvador.android.atroveran.utils.Utils;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.joda.time.LocalDateTime;

public class MainCalendarFragment extends Fragment {
	/**
	 * Argument key under which the selected day, as a yyyy-MM-dd string, is handed to the child
	 * editor fragments.
	 */
	public static final String DATE_TIME_KEY = "DATE_TIME";
	public static final String DATE_TITLE_FORMAT = "MMMM yyyy";
	public static final String DATE_MENU_FORMAT = "dd/MM/yyyy";
	/**
	 * Grid cells carry dates in this pattern, so a parsed cell date is midnight; the DATE_START
	 * equality queries below match rows that were stored from such midnight values.
	 */
	public static final String DATE_GRID_FORMAT = "yyyy-MM-dd";

	@InjectView(R.id.sliding_layer)
	SlidingLayer mSlidingLayer;

	@InjectView(R.id.menu_date_text_view)
	TextView mMenuDateTextView;

	private SimpleDateFormat dateMenuFormat;
	private SimpleDateFormat mDateTitleFormat;
	private SimpleDateFormat dateGridFormat;
	private String mCurrentDate;

	/**
	 * month is the calendar the arrows change in place; refreshCalendar then reformats the title
	 * from it and asks the adapter to rebuild its days.
	 */
	public GregorianCalendar month, itemmonth;
	public CalendarAdapter adapter;

	@InjectView(R.id.text_month)
	TextView mTextMonth;
	@InjectView(R.id.grid_calendar)
	GridView mGridCalendar;

	private DatabaseHelper mDatabaseHelper = null;
	private Dao<Event, Long> eventDao;

	/**
	 * Day the menu actions apply to. It starts as the creation moment, time of day included, and
	 * becomes a cell's midnight once a grid cell is tapped.
	 */
	private Date mSelectedDate;
	private PreferenceManager mPreferenceManager;
	private ShowcaseView mTutorialView;
	/**
	 * Counts clicks on the tutorial overlay and selects the next step.
	 */
	private int tutorialCounter = 0;

	public SlidingLayer getMenu() {
		return mSlidingLayer;
	}

	private SlidingLayer.OnInteractListener mSlidinLayerListener = new SlidingLayer.OnInteractListener() {
		@Override
		public void onOpen() {

		}

		@Override
		public void onClose() {

		}

		@Override
		public void onOpened() {

		}

		// Closing the layer pops the top editor fragment, if any, so with one editor pushed the
		// layer shows the menu again the next time it opens.
		@Override
		public void onClosed() {

			if(getChildFragmentManager().getBackStackEntryCount() > 0) {
				getChildFragmentManager().popBackStackImmediate();
			}

		}
	};

	private AdapterView.OnItemClickListener gridClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// The position indexes CalendarAdapter's static dayString list; a string that
				// fails to parse lands in the catch, and the layer then stays closed.
				String selectedGridDate = CalendarAdapter.dayString.get(position);
				mSelectedDate = dateGridFormat.parse(selectedGridDate);

				mMenuDateTextView.setText(dateMenuFormat.format(mSelectedDate));
				// Delivered to other subscribers of the default bus; this fragment has no handler
				// for DateSelectedEvent.
				EventBus.getDefault().post(new DateSelectedEvent(mSelectedDate));
				getMenu().openLayer(true);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	};

	public MainCalendarFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no locale given, these formatters use the device default, so the month name in the
		// title follows the device language.
		mDateTitleFormat = new SimpleDateFormat(DATE_TITLE_FORMAT);
		dateMenuFormat = new SimpleDateFormat(DATE_MENU_FORMAT);
		dateGridFormat = new SimpleDateFormat(DATE_GRID_FORMAT);
		mSelectedDate = new Date();
		// Taken again on each menu click, so the isBefore checks below compare against today.
		mCurrentDate = dateGridFormat.format(mSelectedDate);

		mPreferenceManager = PreferenceManager.getDefault(getActivity().getApplicationContext());

		// OpenHelperManager counts helper users, so this getHelper has to be matched by exactly
		// one releaseHelper, which onDestroy does before nulling the field.
		if(mDatabaseHelper == null) {
			mDatabaseHelper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
		}

		// The same DAO feeds the adapter's grid and every write made by the menu handlers.
		eventDao = mDatabaseHelper.getEventDao();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the unregister in onStop, so menu clicks and update events posted while the
		// fragment is stopped never reach these handlers.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if(mDatabaseHelper != null) {
			OpenHelperManager.releaseHelper();
			mDatabaseHelper = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main_calendar, container, false);
		// Must run before the view fields are touched below, as they stay null until injection.
		ButterKnife.inject(this, rootView);
		mSlidingLayer.setOnInteractListener(mSlidinLayerListener);

		// After recreation the child manager restores the menu fragment on its own; the tag check
		// keeps a second copy from being stacked on it.
		if(getChildFragmentManager().findFragmentByTag(MenuFragment.TAG) == null) {
			getChildFragmentManager().beginTransaction().add(R.id.drawer_container, new MenuFragment(), MenuFragment.TAG).commit();
		}

		// The grid opens on the current month; itemmonth holds a separate copy of that starting
		// moment.
		month = (GregorianCalendar) GregorianCalendar.getInstance();
		itemmonth = (GregorianCalendar) month.clone();

		mMenuDateTextView.setText(dateMenuFormat.format(month.getTime()));
		adapter = new CalendarAdapter(getActivity(), month, eventDao);
		mGridCalendar.setAdapter(adapter);
		mGridCalendar.setOnItemClickListener(gridClickListener);
		mTextMonth.setText(Utils.cap1stChar(mDateTitleFormat.format(month.getTime())));

		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

		// The flag defaults to true, so the tutorial shows on first run; it is stored as false
		// before the overlay is built, so leaving midway does not bring it back.
		Boolean isFirst = mPreferenceManager.getBoolean("KEY_SHOW_TUTORIAL").getOr(true);

		if(isFirst) {
			mPreferenceManager.getBoolean("KEY_SHOW_TUTORIAL").put(false).apply();

			mTutorialView = new ShowcaseView.Builder(getActivity(), true)
			.setTarget(new ViewTarget(R.id.action_before, getActivity()))
			.setContentText(R.string.tutorial_0)
			.setStyle(R.style.CustomShowcaseTheme)
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The overlay starts on the previous-month arrow; clicks 1 to 3 move it to the
					// grid, the legend and the activity's tabs, click 4 hides it, and later clicks
					// match no case.
					tutorialCounter++;

					switch (tutorialCounter) {

						case 1:
							mTutorialView.setShowcase(new ViewTarget(mGridCalendar), true);
							mTutorialView.setContentText(getString(R.string.tutorial_1));
							break;
						case 2:
							mTutorialView.setShowcase(new ViewTarget(R.id.legenda, getActivity()), true);
							mTutorialView.setContentText(getString(R.string.tutorial_2));
							mTutorialView.setButtonPosition(Utils.getFixedParamCenter(getActivity()));
							break;
						case 3:
							mTutorialView.setShowcase(new ViewTarget(android.R.id.tabs, getActivity()), true);
							mTutorialView.setContentText(getString(R.string.tutorial_3));
							mTutorialView.setButtonText(getText(R.string.tutorial_entendi));
							break;
						case 4:
							mTutorialView.hide();
							break;
					}

				}
			})
			.build();

			// Applied after build so the first steps show the next label; step 3 switches it to
			// the final label.
			mTutorialView.setButtonText(getString(R.string.tutorial_proximo));
			mTutorialView.setButtonPosition(Utils.getFixedParamBottom(getActivity()));
		}

	}

	/**
	 * MONTH is zero-based and its actual maximum is the last month, so from that month it jumps to
	 * the first month of the following year on day 1, e.g. December of year Y becomes January of
	 * Y+1; any other month just sets MONTH one higher.
	 */
	protected void setNextMonth() {

		if (month.get(GregorianCalendar.MONTH) == month.getActualMaximum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) + 1), month.getActualMinimum(GregorianCalendar.MONTH), 1);
		} else {
			month.set(GregorianCalendar.MONTH, month.get(GregorianCalendar.MONTH) + 1);
		}

	}

	/**
	 * Mirror of setNextMonth: from the first month it goes to the last month of the previous year
	 * on day 1, e.g. January of Y becomes December of Y-1.
	 */
	protected void setPreviousMonth() {

		if (month.get(GregorianCalendar.MONTH) == month.getActualMinimum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) - 1), month.getActualMaximum(GregorianCalendar.MONTH), 1);
		} else {
			month.set(GregorianCalendar.MONTH, month.get(GregorianCalendar.MONTH) - 1);
		}

	}

	@OnClick({ R.id.action_before, R.id.action_next })
	public void changeMonth(View v) {
		// Only the two arrow ids change the month; any other id falls through and leaves the grid
		// as it is.
		switch(v.getId()) {
			case R.id.action_before:
				setPreviousMonth();
				refreshCalendar();
				break;
			case R.id.action_next:
				setNextMonth();
				refreshCalendar();
				break;
		}
	}

	public void refreshCalendar() {
		Utils.verifyPillControll(getActivity().getApplicationContext());

		// Callers change month or the event table first and call this afterwards, so the title and
		// grid show the new state.
		mTextMonth.setText(Utils.cap1stChar(mDateTitleFormat.format(month.getTime())));

		// The adapter's days are rebuilt before notifyDataSetChanged, so the grid redraws from the
		// fresh data rather than the old cells.
		adapter.refreshDays();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@OnClick(R.id.menu_back_btn)
	public void onBackClick(View view) {
		// Back unwinds child editors one at a time; only when none remain does it close the layer.
		if(getChildFragmentManager().getBackStackEntryCount() > 0) {
			getChildFragmentManager().popBackStackImmediate();
		} else if(mSlidingLayer.isOpened()) {
			mSlidingLayer.closeLayer(true);
		}
	}

	public void onEvent(CalendarUpdatedEvent event) {
		refreshCalendar();

		// needPop closes the layer 500 ms later, and that close also pops the top child fragment
		// through the layer's onClosed listener.
		if(event.needPop) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getMenu().closeLayer(true);
				}
			}, 500);
		}
	}

	public void onEvent(ActionButtonEvent event) {
		// Cancel from an editor pops the top child entry, returning the layer to the screen
		// beneath it.
		if(event.action.equals(ActionButtonEvent.Action.CANCELAR)) {
			getChildFragmentManager().popBackStackImmediate();
		}
	}

	public void onEvent(MenuClickEvent event) {
		mCurrentDate = dateGridFormat.format(new Date());
		switch (event.view_id) {
			case R.id.menu_inicio:
				// isBefore gets today first and the selected day second, both as yyyy-MM-dd
				// strings; when it returns false the action is refused with the future-dates
				// toast.
				if(Utils.isBefore(mCurrentDate, dateGridFormat.format(mSelectedDate))) {
					// Only one period may be open at a time, and this flag marks it.
					Boolean openEnvent = mPreferenceManager.getBoolean("KEY_OPEN_EVENT").getOr(false);

					if(!openEnvent) {
						try {
							LocalDateTime dateTime = LocalDateTime.fromDateFields(mSelectedDate);

							Event evento = new Event();
							evento.TYPE = Event.EventType.PERIOD;
							evento.DATE_START = dateTime.toDate();
							// plusDays(4) gives a five-day period: starting on day D it ends late
							// on day D+4, e.g. a start on the 1st ends just before midnight on the
							// 5th.
							evento.DATE_END = dateTime.plusDays(4).withTime(23, 59, 59, 99).toDate();
							eventDao.create(evento);

							// Fertile window: days 11 to 15 after the period starts
							Event fertil = new Event();
							fertil.TYPE = Event.EventType.FERTIL;
							fertil.DATE_START = dateTime.plusDays(11).toDate();
							fertil.DATE_END = dateTime.plusDays(15).withTime(23, 59, 59, 99).toDate();
							// The window is tied to the period through EVENTO_REF, read from
							// evento after its create; clearing the period's day deletes windows
							// by this link.
							fertil.EVENTO_REF = evento.ID;
							eventDao.create(fertil);


							// The open period's id and flag are written in one apply, so the end
							// and clear actions later find both.
							mPreferenceManager.getLong("KEY_ID_OPEN_EVENT").put(evento.ID).getBoolean("KEY_OPEN_EVENT").put(true).apply();

							Toast.makeText(getActivity(), "Início do período menstrual registrado!", Toast.LENGTH_SHORT).show();

							refreshCalendar();
							// The grid redraws at once, while the layer closes a quarter second
							// later.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									getMenu().closeLayer(true);
								}
							}, 250);

						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(getActivity(), "Existe um período em aberto! Registre um fim para este período!", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "Não é possível registrar este evento para datas futuras!", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.menu_fim:
				if(Utils.isBefore(mCurrentDate, dateGridFormat.format(mSelectedDate))) {
					Boolean openEnvent = mPreferenceManager.getBoolean("KEY_OPEN_EVENT").getOr(false);

					if(openEnvent) {
						try {
							// The end is set to the last millisecond of the chosen day, so ending
							// on the start day itself (start at midnight, end at 23:59:59.999)
							// still passes the after check.
							LocalDateTime dateTime = LocalDateTime.fromDateFields(mSelectedDate).withTime(23, 59, 59, 999);

							// The id falls back to 0 when no open-period id is stored.
							Event evento = eventDao.queryForId(mPreferenceManager.getLong("KEY_ID_OPEN_EVENT").getOr(0L));
							evento.DATE_END = dateTime.toDate();

							// An end earlier than the start leaves the stored row unchanged and
							// the period still open.
							if(evento.DATE_END.after(evento.DATE_START)) {
								eventDao.update(evento);
								mPreferenceManager.getLong("KEY_ID_OPEN_EVENT").put(0L)
										.getBoolean("KEY_OPEN_EVENT").put(false).apply();
								Toast.makeText(getActivity(), "Fim do período menstrual registrado", Toast.LENGTH_SHORT).show();

								refreshCalendar();
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										getMenu().closeLayer(true);
									}
								}, 250);

							} else {
								Toast.makeText(getActivity(), "Fim do período menstrual não pode ser anterior ao seu início!", Toast.LENGTH_SHORT).show();
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(getActivity(), "Não existe um período em aberto para ser encerrado!", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "Não é possível registrar este evento para datas futuras!", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.menu_pilula:
				// Pill control is refused while a period is open, using the same flag the start
				// and end actions maintain.
				if(!mPreferenceManager.getBoolean("KEY_OPEN_EVENT").getOr(false)) {

					PilulaPreferenceFragment fragment = (PilulaPreferenceFragment) getChildFragmentManager().findFragmentByTag(PilulaPreferenceFragment.TAG);

					// Picking the item while its fragment is already on the stack pops it and
					// everything above it, which toggles it off; otherwise a new one replaces the
					// layer content and is pushed under its tag.
					if (fragment != null) {
						getChildFragmentManager().popBackStack(PilulaPreferenceFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					} else {
						fragment = new PilulaPreferenceFragment();
						fragment.setRetainInstance(false);
						Bundle args = new Bundle();
						args.putString(DATE_TIME_KEY, dateGridFormat.format(mSelectedDate));
						args.putBoolean("CALENDAR", true);
						fragment.setArguments(args);

						// commitAllowingStateLoss lets the transaction proceed even after the
						// state has been saved, at the cost of losing it if the fragment is later
						// restored.
						getChildFragmentManager().beginTransaction()
								.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
								.replace(R.id.drawer_container, fragment, PilulaPreferenceFragment.TAG)
								.addToBackStack(PilulaPreferenceFragment.TAG)
								.commitAllowingStateLoss();
					}
				} else {
					Toast.makeText(getActivity(), "Existe um período menstrual em aberto! Registre uma data de término antes de iniciar o controle de píluas!", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.menu_tomei_pilula:
				if(Utils.isBefore(mCurrentDate, dateGridFormat.format(mSelectedDate))) {
					try {
						LocalDateTime dateTime = LocalDateTime.fromDateFields(mSelectedDate);
						// Matches only the pill row whose DATE_START equals the selected moment
						// exactly; when no row matches, nothing is written and no toast appears.
						Event evento = eventDao.queryBuilder().where()
								.eq("TYPE", Event.EventType.PILL)
								.and().eq("DATE_START", dateTime.toDate())
								.queryForFirst();

						if(evento != null) {
							// A row already marked done is left as it is and only reported.
							if(evento.DONE) {
								Toast.makeText(getActivity(), "Ação já registrada para esta data!", Toast.LENGTH_SHORT).show();
							} else {
								evento.DONE = true;
								eventDao.update(evento);
								Toast.makeText(getActivity(), "Ação registrada com sucesso!!", Toast.LENGTH_SHORT).show();

								refreshCalendar();
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										getMenu().closeLayer(true);
									}
								}, 250);
							}
						}
					} catch (SQLException e) {
						Log.e("PILL", e.getMessage(), e);
					}
				} else {
					Toast.makeText(getActivity(), "Não é possível registrar esta ação para datas futuras!", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.menu_relacoes:
				if(Utils.isBefore(mCurrentDate, dateGridFormat.format(mSelectedDate))) {
					try {
						LocalDateTime dateTime = LocalDateTime.fromDateFields(mSelectedDate);

						// A relationship is a single-instant event with DATE_START only; repeating
						// the action on the same day adds another row.
						Event relacao = new Event();
						relacao.TYPE = Event.EventType.RELATIONSHIP;
						relacao.DATE_START = dateTime.toDate();
						eventDao.create(relacao);
						Toast.makeText(getActivity(), "Relação registrada!", Toast.LENGTH_SHORT).show();

						refreshCalendar();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								getMenu().closeLayer(true);
							}
						}, 250);

					} catch (SQLException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity(), "Não é possível registrar este evento para datas futuras!", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.menu_limpar:
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

				// The dialog is only built here; it is shown further down once rows are known to
				// exist for the day.
				builder.setMessage(R.string.msg_limpar_data)
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						})
						.setPositiveButton(R.string.mi_limpar_data, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									LocalDateTime dateTime = LocalDateTime.fromDateFields(mSelectedDate);
									List<Event> eventsDelete = new ArrayList<>();

									// Pill and fertile rows are excluded: only events of other
									// types starting exactly at the selected moment are collected,
									// and the delete below uses the same filter.
									eventsDelete.addAll(eventDao.queryBuilder().where().eq("DATE_START", dateTime.toDate())
											.and().ne("TYPE", Event.EventType.PILL)
											.and().ne("TYPE", Event.EventType.FERTIL)
											.query());

									boolean isOpen = mPreferenceManager.getBoolean("KEY_OPEN_EVENT").getOr(false);
									long idRef = 0L;

									// Walked before the delete, because the rows' calendar ids and
									// period ids are needed; rows with a nonzero CALENDAR_ID are
									// also removed through Utils.deleteCalendarEvent.
									for(Event event: eventsDelete) {
										if(event.CALENDAR_ID != 0L) {
											Utils.deleteCalendarEvent(getActivity(), event);
										}

										if(event.TYPE.equals(Event.EventType.PERIOD)) {
											// If several periods start on this day, idRef ends
											// with the last one's id, and only that period's
											// fertile window is removed below.
											idRef = event.ID;

											// Clearing the day of the open period also resets the
											// open-period preferences, so a new start is accepted.
											if(isOpen && mPreferenceManager.getLong("KEY_ID_OPEN_EVENT").getOr(0L) == idRef) {
												mPreferenceManager.getLong("KEY_ID_OPEN_EVENT").put(0L)
														.getBoolean("KEY_OPEN_EVENT").put(false).apply();
											}
										}
									}

									DeleteBuilder<Event, Long> delBuilder = eventDao.deleteBuilder();
									delBuilder.where().eq("DATE_START", dateTime.toDate()).and()
											.ne("TYPE", Event.EventType.PILL).and()
											.ne("TYPE", Event.EventType.FERTIL);

									// delete returns the number of rows removed; with zero, no
									// toast or redraw happens, though the layer still closes.
									if(delBuilder.delete() > 0) {

										// The fertile window linked to a removed period goes with it
										if(idRef != 0L) {
											DeleteBuilder<Event, Long> delBuilderFertil = eventDao.deleteBuilder();
											delBuilderFertil.where().eq("TYPE", Event.EventType.FERTIL).and().eq("EVENTO_REF", idRef);
											delBuilderFertil.delete();
										}

										Toast.makeText(getActivity(), "Data limpa!", Toast.LENGTH_SHORT).show();
										refreshCalendar();
									}

									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											getMenu().closeLayer(true);
										}
									}, 250);

								} catch (SQLException e) {
									e.printStackTrace();
								}
							}
						});

				// The confirmation is shown only when the same filter finds at least one row;
				// otherwise a toast reports the day as empty.
				LocalDateTime dateTime = LocalDateTime.fromDateFields(mSelectedDate);
				try {
					if(!eventDao.queryBuilder().where().eq("DATE_START", dateTime.toDate()).and()
							.ne("TYPE", Event.EventType.PILL).and()
							.ne("TYPE", Event.EventType.FERTIL).query().isEmpty()) {
						AlertDialog dialog = builder.create();
						dialog.show();
					} else {
						Toast.makeText(getActivity(), "Não há registro de eventos para esta data!", Toast.LENGTH_SHORT).show();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				break;
			case R.id.menu_tbg:
				// Temperature is held to the same date check as the other records; notes and
				// consultations below open for any selected day.
				if(Utils.isBefore(mCurrentDate, dateGridFormat.format(mSelectedDate))) {
					TemperaturaFragment fragment = (TemperaturaFragment) getChildFragmentManager().findFragmentByTag(TemperaturaFragment.TAG);

					if (fragment != null) {
						// Same toggle as the pill item: an existing temperature fragment is popped
						// along with everything above it.
						getChildFragmentManager().popBackStack(TemperaturaFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					} else {
						fragment = new TemperaturaFragment();
						fragment.setRetainInstance(false);
						Bundle args = new Bundle();
						args.putString(DATE_TIME_KEY, dateGridFormat.format(mSelectedDate));
						fragment.setArguments(args);

						getChildFragmentManager().beginTransaction()
								.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
								.replace(R.id.drawer_container, fragment, TemperaturaFragment.TAG)
								.addToBackStack(TemperaturaFragment.TAG)
								.commitAllowingStateLoss();
					}
				} else {
					Toast.makeText(getActivity(), "Não é possível registrar este evento para datas futuras!", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.menu_nota:

				NotaFragment fragment = (NotaFragment) getChildFragmentManager().findFragmentByTag(NotaFragment.TAG);

				// Notes toggle the same way, with the selected day passed under DATE_TIME_KEY.
				if (fragment != null) {
					getChildFragmentManager().popBackStack(NotaFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				} else {
					fragment = new NotaFragment();
					fragment.setRetainInstance(false);
					Bundle args = new Bundle();
					args.putString(DATE_TIME_KEY, dateGridFormat.format(mSelectedDate));
					fragment.setArguments(args);

					getChildFragmentManager().beginTransaction()
							.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
							.replace(R.id.drawer_container, fragment, NotaFragment.TAG)
							.addToBackStack(NotaFragment.TAG)
							.commitAllowingStateLoss();
				}
				break;
			case R.id.menu_consulta:

				ConsultaFragment fr = (ConsultaFragment) getChildFragmentManager().findFragmentByTag(ConsultaFragment.TAG);

				// Consultations toggle the same way under their own tag.
				if (fr != null) {
					getChildFragmentManager().popBackStack(ConsultaFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				} else {
					fr = new ConsultaFragment();
					fr.setRetainInstance(false);
					Bundle args = new Bundle();
					args.putString(DATE_TIME_KEY, dateGridFormat.format(mSelectedDate));
					fr.setArguments(args);

					getChildFragmentManager().beginTransaction()
							.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
							.replace(R.id.drawer_container, fr, ConsultaFragment.TAG)
							.addToBackStack(ConsultaFragment.TAG)
							.commitAllowingStateLoss();
				}
				break;
			// Menu ids not listed above are ignored.
			default:
				break;
		}
	}

}
