package com.galrolix.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrolix.framework.R;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.controller.GetEventListTask;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.model.DateModel;
import com.galrolix.framework.model.vo.EventTimeline;
import com.galrolix.framework.model.vo.IProfileListElement;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.model.vo.ProfileListSection;
import com.galrolix.framework.model.vo.SectionEventTimeline;
import com.galrolix.framework.utils.Util;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *
 * Classe générique pour afficher une timeline
 *
 *
 */
public class TimelineActivity extends Activity
{

    /*
     * paramètres pour la création d'un timeline
     */

    private static final int MIN_FIRST_HOUR = 14; // premiere heure minimum
    private static final int MAX_LAST_HOUR = 26; // dernière heure maximum
    private static final int MIN_LAST_HOUR = 26; // dernière heure minimum

    // nombre de colonnes par heure
    private static final int NB_COL_BY_HOUR = 4;

    private static final String TAG = "TimelineActivity";
    /*
     * extras pour l'intent de cette activité
     */
    public static final String EXTRA_EVENT_DATE_LIST = "extra_eventDateList";
    public static final String EXTRA_LIST_INDEX = "extra_index";
    public static final String EXTRA_PROFILE_TYPE = "profile_type";
    public static final String EXTRA_START_ON_FIRST_EVENT = "extra_startOnFirstEvent";
    public static final String EXTRA_MIN_LAST_HOUR = "extra_minLastHour";
    public static final String EXTRA_MIN_START_HOUR = "extra_minStartHour";

    /**
     * view
     */
    protected TextView tvDate;
    protected PictoView btClose;
    protected RelativeLayout btLeft;
    protected RelativeLayout btRight;
    protected LinearLayout llHours;
    protected GridLayout glItems;
    protected LinearLayout llCategories;
    protected ProgressBar pbLoad;
    protected ScrollView svContent;
    protected ViewGroup contentView;
    protected TextView tvNoEvent;

    /**
     * The margin is read once from the application resources when the class loads and is used
     * above and below every grid cell.
     */
    private static final int ITEM_CELL_MARGIN = (int) Util.getAppContext().getResources()
            .getDimension(R.dimen.timeline_event_margin);

    protected ProfileList profileList;

    // liste des sections (et de leurs événements) de cette timeline
    protected List<SectionEventTimeline> sections = new ArrayList<SectionEventTimeline>();

    protected List<String> eventDateList; // liste des date de programme (en String), pour la flèche suivant et précédent
    protected int eventDateListIndex;
    protected int firstHour; // première heure de la timeline
    protected int lastHour; // dernière heure de la timeline
    /**
     * The column count includes two extra hours past lastHour, four columns per hour.
     */
    protected int nbTotalColumns; // nombre de cellule total de la timeline (incluant les espaces)
    protected int rowCount;

    protected boolean noEvent;

    protected String profileTypeKey;

    protected Date date;

    protected boolean startOnFirstEvent; // si mis à vrai la grille commencera avec la premiere date
    // avec contenu
    protected int minFirstHour; // heure min du début de la grille
    protected int minLastHour; // heure min de fin de la grille

    /**
     * on create
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        profileTypeKey = this.getIntent().getStringExtra(EXTRA_PROFILE_TYPE);
        startOnFirstEvent = this.getIntent().getBooleanExtra(EXTRA_START_ON_FIRST_EVENT, false);
        eventDateListIndex = this.getIntent().getIntExtra(EXTRA_LIST_INDEX, 0);
        // Both hour bounds default to the class constants; values past 23 mean hours after
        // midnight, for example 26 is 02h the next day.
        minFirstHour = this.getIntent().getIntExtra(EXTRA_MIN_START_HOUR, MIN_FIRST_HOUR);
        minLastHour = this.getIntent().getIntExtra(EXTRA_MIN_LAST_HOUR, MIN_LAST_HOUR);
        eventDateList = (List<String>) this.getIntent().getStringArrayListExtra(
                EXTRA_EVENT_DATE_LIST);
        contentView = (ViewGroup) this.getLayoutInflater().inflate(R.layout.timeline, null);

        // récupère les différentes view
        super.setContentView(contentView);
        llHours = (LinearLayout) contentView.findViewById(R.id.ll_timeline_hours);
        glItems = (GridLayout) contentView.findViewById(R.id.gl_timeline_items);
        llCategories = (LinearLayout) contentView.findViewById(R.id.ll_timeline_categories);
        btLeft = (RelativeLayout) contentView.findViewById(R.id.ll_left);
        btRight = (RelativeLayout) contentView.findViewById(R.id.ll_right);
        btClose = (PictoView) contentView.findViewById(R.id.pv_timeline_close);
        svContent = (ScrollView) contentView.findViewById(R.id.sv_timeline_content);
        pbLoad = (ProgressBar) contentView.findViewById(R.id.pb_timeline);
        tvDate = (TextView) contentView.findViewById(R.id.tv_date);
        tvNoEvent = (TextView) contentView.findViewById(R.id.tv_timeline_no_event);

        // set event close
        btClose.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                TimelineActivity.this.finish();
            }
        });

        // The first date is loaded right away, so the layout views must already be found before
        // this call.
        setDateIndex(eventDateListIndex);
    }

    /**
     * init
     */
    private void init()
    {
        // A missing or empty profile list shows the "no event" text, and addTimesBlocs then draws
        // no hour labels.
        if (profileList == null || profileList.getElements().size() == 0)
        {
            noEvent = true;
        }
        else
        {
            noEvent = false;
        }

        // set tvNoEvent visibility
        if (noEvent)
        {
            tvNoEvent.setVisibility(View.VISIBLE);
        }
        else
        {
            tvNoEvent.setVisibility(View.GONE);
        }

        // set prec/suivant
        if (eventDateListIndex != this.eventDateList.size() - 1)
        {
            btRight.setVisibility(View.VISIBLE);
            btRight.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    setDateIndex(eventDateListIndex + 1);
                }
            });
        }
        else
        {
            btRight.setVisibility(View.INVISIBLE);
            btRight.setOnClickListener(null);
        }
        if (eventDateListIndex != 0)
        {
            btLeft.setVisibility(View.VISIBLE);
            btLeft.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    setDateIndex(eventDateListIndex - 1);
                }
            });
        }
        else
        {
            btLeft.setVisibility(View.INVISIBLE);
            btLeft.setOnClickListener(null);
        }

        // reset les données / variables
        resetView();
        loadProfiles();
        setupTimeRange();
        addTimesBlocs();
        addEventsBlocs();
        pbLoad.setVisibility(View.GONE);
        svContent.setVisibility(View.VISIBLE);
    }

    /**
     * charge la liste de profil
     * 
     */
    private void load() throws ParseException
    {
        // setDateIndex always clears profileList first, so arriving here from it always fetches
        // the events for the new date.
        if (profileList == null)
        {
            getEvents();
        }
        else
        {
            // on à déjà fait un load on affiche directement les données
            init();
        }
    }

    /**
     * récupère la liste des events de la date
     */
    private void getEvents()
    {

        // Events are fetched for a single day, asking for up to 200 items of the given profile
        // type.
        GetEventListTask getEventListTask = new GetEventListTask(Util.getCurrentBaseActivity(),
                date, GetEventListTask.EventMode.EVENT_MODE_DAY, false, true, profileTypeKey, null,
                0, 200, null, null, false, date, null, null, false, null);

        getEventListTask.executeAsync(new Task.ITaskListener<ProfileList>()
        {

            // The list is only stored and drawn on success; on error the progress bar is hidden
            // and the no-event text is shown; on cancel the progress bar stays visible and the
            // content stays hidden.
            @Override
            public void onSuccess(ProfileList profileList)
            {
                Log.d(TAG, "events loaded, size : " + profileList.getElements().size());
                TimelineActivity.this.profileList = profileList;
                init();
            }

            @Override
            public void onStart()
            {
            }

            @Override
            public void onCancel()
            {
            }

            @Override
            public void onError(Exception e)
            {
                Log.e(TAG, "events loading failed", e);
                pbLoad.setVisibility(View.GONE);
                tvNoEvent.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * load profiles about one specific date
     */
    private void loadProfiles()
    {
        int currentSectionIndex = -1;

        // we get events and put it into the different sections
        for (IProfileListElement element : profileList.getElements())
        {
            if (element instanceof ProfileListSection)
            {
                SectionEventTimeline section = new SectionEventTimeline();
                section.setName(((ProfileListSection) element).getName());
                sections.add(section);
                currentSectionIndex++;
            }
            else if (element instanceof ProfileListItem)
            {
                if (currentSectionIndex == -1)
                {
                    // An item appearing before any section header stops loading, so the remaining
                    // elements are not shown at all.
                    return;
                }

                ProfileListItem profile = (ProfileListItem) element;
                // we construct the event from the profile item
                EventTimeline event = new EventTimeline();
                event.setName(profile.getDisplayName());
                event.setStart(profile.getStartDate());
                event.setDayOfProgram(date);

                if (profile.getEndDate() != null)
                {
                    event.setEnd(profile.getEndDate());
                }
                else
                {
                    // An event without an end date is given an end equal to its start.
                    event.setEnd(profile.getStartDate());
                }
                event.setProfileId(profile.getProfileId());
                sections.get(currentSectionIndex).addEvent(event);
            }
        }

        Log.d(TAG, String.format("nb sections : %d ", sections.size()));
    }

    /**
     * add blocs dates into view
     */
    private void addTimesBlocs()
    {
        // if there is no events, no blocs
        if (noEvent)
        {
            return;
        }

        Log.d(TAG, "addTimesBlocs");
        // The loop runs to lastHour + 1 inclusive, drawing one label per hour for the two extra
        // hours that setupTimeRange adds to the grid width; hours past midnight wrap through % 24,
        // so 25 is shown as "01h".
        for (int i = firstHour; i <= lastHour + 1; i++)
        {
            int clockHour = i % 24;
            RelativeLayout timeCell = (RelativeLayout) this.getLayoutInflater().inflate(
                    R.layout.timeline_time_cell, null);
            TextView tvTime = (TextView) timeCell.findViewById(R.id.tv_timeline_time);
            tvTime.setText(String.format("%02dh", clockHour));

            int columnWidth = (int) Util.getAppContext().getResources()
                    .getDimension(R.dimen.timeline_column_width);
            timeCell.setMinimumWidth(columnWidth);
            llHours.addView(timeCell);
        }
    }

    /**
     * setup timerange from events
     */
    private void setupTimeRange()
    {
        Log.d(TAG, "setupTimeRange");
        // graph start at min or first event if is before min

        for (SectionEventTimeline section : sections)
        {
            for (EventTimeline event : section.getEvents())
            {
                // Start and end hours are truncated to whole hours, so an event at 14:45 pulls
                // firstHour to 14 and the grid always begins on an hour boundary.
                int currentStart = (int) event.getStartHour();
                int currentEnd = (int) event.getEndHour();

                // rounds to the inferior time for start
                if (currentStart < firstHour)
                {
                    firstHour = currentStart;
                }
                // extend the end, but never up to the maximum last hour
                if (currentEnd > lastHour && currentEnd < MAX_LAST_HOUR)
                {
                    lastHour = currentEnd;
                }
            }
        }
        // calculate the total length of the grid, plus 2 hours
        nbTotalColumns = (lastHour - firstHour + 2) * NB_COL_BY_HOUR;
    }

    /**
     * add events bloc into view
     */
    private void addEventsBlocs()
    {
        Log.d(TAG, "addEventsBlocs");

        // compute number of rows from number of category and number of simultaneous
        for (SectionEventTimeline section : sections)
        {
            // Each section takes one grid row per simultaneous event, and its category label is
            // made tall enough to line up with those rows, including the top and bottom margin of
            // each row.
            int sectionRowCount = section.getSimultaneousCount();
            // add the category name view
            RelativeLayout categoryCell = (RelativeLayout) this.getLayoutInflater().inflate(
                    R.layout.timeline_category_cell, null);
            TextView tvCategory = (TextView) categoryCell.findViewById(R.id.tv_timeline_time);
            tvCategory.setText(section.getName());
            // compute width, cast to int because layout params are int
            int columnWidth = (int) Util
                    .getAppContext().getResources()
                    .getDimension(R.dimen.timeline_first_column_width);

            // compute height
            int categoryHeight = (int) Util.getAppContext().getResources()
                    .getDimension(R.dimen.timeline_row_height);
            categoryHeight *= sectionRowCount;
            // add the margin
            categoryHeight += ITEM_CELL_MARGIN * sectionRowCount * 2;

            LinearLayout.LayoutParams list = new LinearLayout.LayoutParams(columnWidth,
                    categoryHeight);

            categoryCell.setLayoutParams(list);
            // add view to container
            llCategories.addView(categoryCell);

            // update global row count
            rowCount += sectionRowCount;
        }

        glItems.setColumnCount(nbTotalColumns);
        glItems.setRowCount(rowCount);
        // current offset for layout
        int currentRow = -1;
        int currentOffSet = 0;
        // construct gridlayout
        for (SectionEventTimeline section : sections)
        {
            // for each section construct the grid with number of event
            // 1 ligne per simultaneous event
            for (int currentSimultaneous = 0; currentSimultaneous < section
                    .getSimultaneousCount(); currentSimultaneous++)
            {

                // Before starting a new row, the unused tail of the previous row is filled with an
                // empty cell so the GridLayout keeps every row the full nbTotalColumns wide.
                if (currentOffSet != 0)
                {
                    // if some cell stills free at the end of the row
                    int colSpan = nbTotalColumns - currentOffSet;
                    View emptyView = this.getLayoutInflater().inflate(R.layout.void_layout, null);
                    this.addItemToGrid(currentOffSet, colSpan, currentRow, emptyView, null);
                }
                // reset offset at the beginning of next line
                currentOffSet = 0;
                // currentRow starts at -1 so the first increment puts the first row at index 0;
                // rows run across sections in the same order as the category cells added above.
                currentRow++;

                for (EventTimeline event : section.getEvents())
                {
                    // if event is no on the current simultenous line, skip
                    if (event.getSimultaneousIndex() != currentSimultaneous)
                    {
                        continue;
                    }

                    // calculate offset to the current cell
                    int colSpan;
                    // cellOffset is the gap between where the previous event on this row ended and
                    // where this event begins, in quarter-hour columns; for example, a start at
                    // 15.5 with firstHour 14 gives column 6, and with currentOffSet 2 the gap is
                    // 4.
                    int cellOffset = (int) convertHourInColCount(event.getStartHour() - firstHour)
                            - currentOffSet;

                    int startCol = (int) convertHourInColCount(event.getStartHour() - firstHour);
                    // if event have not end time, they span to the end
                    if (event.hasNoEnd())
                    {
                        // Events without an end stretch from their start column to the right edge
                        // of the grid.
                        colSpan = nbTotalColumns - currentOffSet - cellOffset;
                    }
                    else
                    {
                        colSpan = (int) convertHourInColCount(event.getDuration());
                    }
                    // in case of multiple events not ordered chronologically (shoul not happen ?)
                    if (colSpan < 0)
                    {
                        colSpan = 0;
                    }
                    if (cellOffset < 0)
                    {
                        cellOffset = 0;
                    }

                    if (colSpan == 0)
                    {
                        colSpan = 1;
                    }

                    RelativeLayout cellItem = (RelativeLayout) this.getLayoutInflater().inflate(
                            R.layout.timeline_item_cell, null);
                    TextView tvFirst = (TextView) cellItem
                            .findViewById(R.id.tv_timeline_item_first);
                    TextView tvSecond = (TextView) cellItem
                            .findViewById(R.id.tv_timeline_item_second);
                    tvFirst.setText(event.getName());
                    tvSecond.setText(Util.getStringHourMinute(event.getStart()));

                    // complete with empty cell if needed
                    if (cellOffset != 0)
                    {

                        View emptyView = this.getLayoutInflater().inflate(R.layout.void_layout,
                                null);
                        this.addItemToGrid(currentOffSet, cellOffset, currentRow, emptyView, null);
                    }

                    // now build the real item
                    this.addItemToGrid(startCol, colSpan, currentRow, cellItem,
                            event.getProfileId());
                    // The next gap on this row is measured from the end of this event, that is the
                    // previous offset plus the gap that preceded it and its own span.
                    currentOffSet += colSpan;
                    currentOffSet += cellOffset;
                }

            }
        }
    }

    private double convertHourInColCount(double hour)
    {
        return hour * NB_COL_BY_HOUR;
    }

    private void addItemToGrid(int cellOffset, int colSpan, int rowCount, View cell, Long profileId)
    {
        GridLayout.Spec columnSpec;
        // A span that would run past the last column is cut at the grid edge, since GridLayout
        // does not accept cells outside its column count.
        if (cellOffset + colSpan > nbTotalColumns)
        {
            columnSpec = GridLayout.spec(cellOffset, nbTotalColumns - cellOffset);
        }
        else
        {
            columnSpec = GridLayout.spec(cellOffset, colSpan);
        }

        GridLayout.Spec rowSpec = GridLayout.spec(rowCount, 1);

        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.height = (int) Util.getAppContext().getResources()
                .getDimension(R.dimen.timeline_row_height);

        // width proportional to the fraction of hour covered by the columns
        params.width = (int) (Util.getAppContext().getResources()
                .getDimension(R.dimen.timeline_column_width) * (colSpan / (double) NB_COL_BY_HOUR));
        params.bottomMargin = ITEM_CELL_MARGIN;
        params.topMargin = ITEM_CELL_MARGIN;
        params.rowSpec = rowSpec;
        params.columnSpec = columnSpec;
        params.setGravity(Gravity.FILL_HORIZONTAL);
        cell.setLayoutParams(params);
        glItems.addView(cell, params);
        if (profileId != null)
        {
            cell.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)

                {
                    ShowProfileTask showProfile = new ShowProfileTask(profileId, null, Util
                            .getCurrentBaseActivity(), ShowProfileTask.ShowMode.DEFAULT, true);
                    try
                    {
                        showProfile.executeAsync(null);
                    }
                    catch (Exception e)
                    {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }
                }
            });
        }
    }

    /**
     * start activity
     * 
     * @param activity
     * @param eventDateList
     * @param index
     */
    public static void startActivity(Activity activity, ArrayList<String> eventDateList, int index,
            String profileTypeKey, boolean startOnFirstEvent, int minStartHour, int minLastHour)
    {

        Intent intent = new Intent(activity, TimelineActivity.class);
        intent.putExtra(EXTRA_LIST_INDEX, index);
        intent.putStringArrayListExtra(EXTRA_EVENT_DATE_LIST, eventDateList);
        intent.putExtra(EXTRA_PROFILE_TYPE, profileTypeKey);
        intent.putExtra(EXTRA_START_ON_FIRST_EVENT, startOnFirstEvent);
        intent.putExtra(EXTRA_MIN_START_HOUR, minStartHour);
        intent.putExtra(EXTRA_MIN_LAST_HOUR, minLastHour);
        activity.startActivity(intent);
    }

    public static void startActivity(Activity activity, ArrayList<String> eventDateList, int index,
            String profileTypeKey, boolean startOnFirstEvent)
    {
        TimelineActivity.startActivity(activity, eventDateList, index, profileTypeKey,
                startOnFirstEvent, MIN_FIRST_HOUR, MIN_LAST_HOUR);
    }

    public static void startActivity(Activity activity, ArrayList<String> eventDateList, int index,
            String profileTypeKey)
    {
        TimelineActivity.startActivity(activity, eventDateList, index, profileTypeKey,
                MIN_FIRST_HOUR, MIN_LAST_HOUR);
    }

    public static void startActivity(Activity activity, ArrayList<String> eventDateList, int index,
            String profileTypeKey, int minStartHour, int minLastHour)
    {
        TimelineActivity.startActivity(activity, eventDateList, index, profileTypeKey, false,
                minStartHour, minLastHour);

    }

    /**
     * sets date index
     * 
     * @param index index
     */
    private void setDateIndex(int index)
    {
        // Out-of-range indexes show a toast and leave the current date and grid unchanged.
        if (index < 0)
        {
            Toast.makeText(this, R.string.no_date_prec, Toast.LENGTH_LONG).show();
            return;
        }
        else if (index >= eventDateList.size())
        {
            Toast.makeText(this, R.string.no_date_next, Toast.LENGTH_LONG).show();
            return;
        }

        // masque le texte d'information
        tvNoEvent.setVisibility(View.GONE);
        svContent.setVisibility(View.GONE);
        pbLoad.setVisibility(View.VISIBLE);

        this.eventDateListIndex = index;
        String currentDate = eventDateList.get(eventDateListIndex);
        // The date string must be in dd/MM/yyyy form.
        date = DateModel.removeGmt(DateModel.getDate(currentDate, "dd/MM/yyyy"));

        tvDate.setText(Util.getStringDayMonth(date));

        // profileList is cleared so that load fetches fresh events for the newly chosen date
        // rather than redrawing the old ones.
        profileList = null;
        try
        {
            load();
        }
        catch (ParseException e)
        {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    private void resetView()
    {
        llHours.removeAllViews();
        llCategories.removeAllViews();
        glItems.removeAllViews();

        // reset data
        sections = new ArrayList<SectionEventTimeline>();

        rowCount = 0;

        // start at the min or the first event
        if (minStartHourEnabled())
        {
            firstHour = minFirstHour;
        }
        else
        {
            // When starting on the first event, firstHour starts at the highest allowed value so
            // that setupTimeRange lowers it to the earliest event start.
            firstHour = MAX_LAST_HOUR;
        }
        lastHour = minLastHour;

        nbTotalColumns = 0;
    }

    private boolean minStartHourEnabled()
    {
        // if it's not start on first event, or the event date list is empty start on min hour
        return !startOnFirstEvent || eventDateList == null || eventDateList.size() <= 0;
    }
}
