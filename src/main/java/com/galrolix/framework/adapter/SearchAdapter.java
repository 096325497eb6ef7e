/*
 * Builds the rows of a search result list: a plain list of matches, or, when server search is
 * shown, matches framed by a results header, a second section header and a trailing content row.
 * getCount, getItemViewType and isEnabled share one position layout, and getView sends each row to
 * a builder for its type, which caches child views in a holder kept on the view tag. Match rows
 * highlight the search term in the item's detail by wrapping it in bold coloured HTML parsed with
 * Html.fromHtml. The item's type decides how the term is located in the detail. Tapping a row's
 * main button hands the item's profile to the registered listener.
 */
package com.galrolix.framework.adapter;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.WebImageView;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.SearchItem;
import com.galrolix.framework.utils.Resources;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchAdapter extends GalrolixListAdapter<SearchItem> {
    
    /**
     * Offset, in characters, past which a description match is cut. Half of it is kept ahead of
     * the term.
     */
    private static final int DESCRIPTION_LENGTH = 30;

    /**
     * View type ids returned by getItemViewType. They must stay between 0 and getViewTypeCount() -
     * 1, so adding a type means raising that count too.
     */
    private static final int ITEM_VIEW_TYPE_CONTACT = 0;
    private static final int ITEM_VIEW_TYPE_SECTION = 1;
    private static final int ITEM_VIEW_TYPE_CONTENT = 2;
    
    /**
     * Cached child views of a match row. Each holder class is read back only from views of its own
     * type, because the list recycles views within one view type.
     */
    private final class ViewHolderItem {
        public WebImageView wivProfile;
        public TextView tvProfileName;
        public ImageView ivLeft;
        public ImageButton ibMain;
        public ImageView ivFavorite;
        public TextView tvDisplayName;
        public TextView tvDetail;
    }
    
    private final class ViewHolderSection {
        public TextView tvSection;
    }    
    
    private final class ViewHolderContent {
        public TextView tvContent;
        public ImageView ivArrow;
    }
    
    /**
     * Receives taps on a row's main button. While it is null, taps do nothing.
     */
    private ProfileAdapter.OnProfileClickListener onProfileClickListener;
    
    public ProfileAdapter.OnProfileClickListener getOnItemClickListener() {
    
        return onProfileClickListener;

    }

    public void setOnProfileClickListener(ProfileAdapter.OnProfileClickListener onProfileClickListener) {
    
        this.onProfileClickListener = onProfileClickListener;
    
    }    
    
    private ImageModel imageModel;
    
    /**
     * The term that is found and highlighted in details. Phone matches call substring(1) on it, so
     * it must not be empty.
     */
    private String term;
    
    /**
     * When true, three non-data rows are added around the items and three view types are reported.
     * When false, every row is a match row.
     */
    private boolean showServerSearch;

    public SearchAdapter(BaseActivity context, List<SearchItem> items, String term, boolean showServerSearch, ImageModel imageModel) {
    
        super(context, items, imageModel);
        
        this.imageModel = new ImageModel(context);
        this.term = term;
        this.showServerSearch = showServerSearch;
        
    }
    
    @Override
    public int getCount() {

        // With server search the rows are a header, the items, a second header and a content row,
        // so three are added. The minimum of four leaves room for a "no results" row at position
        // 1. For example, 2 items give 5 rows and 0 items give 4.
        return this.showServerSearch ? Math.max(4, this.items.size() + 3) : this.items.size();
    
    }

    @Override
    public int getItemViewType(int position) {
    
        if(this.showServerSearch) {
            // Position 0 and the next-to-last row are headers. The last row, and row 1 when there
            // are no items, are content rows. All other rows are matches. For 2 items: 0 header, 1
            // and 2 matches, 3 header, 4 content.
            return (position == 0 || position == getCount() - 2) ? ITEM_VIEW_TYPE_SECTION : ((position == getCount() - 1 || (position == 1 && this.items.isEmpty())) ? ITEM_VIEW_TYPE_CONTENT : ITEM_VIEW_TYPE_CONTACT);
        } else {
            return ITEM_VIEW_TYPE_CONTACT;
        }
    
    }
    
    @Override
    public int getViewTypeCount() {
    
        return this.showServerSearch ? 3 : 1;
    
    }
    
    @Override
    public boolean isEnabled(int position) {

        // Only match rows are selectable, so header and content rows do not act as list items.
        return getItemViewType(position) == ITEM_VIEW_TYPE_CONTACT;
    
    }    
    


    /**
     * The colour comes from the link colour resource and is written into the font tag as the
     * decimal integer that getColor returns.
     */
    private String getHtmlForHighlight(String text) {
    
        return "<b><font color=" + this.context.getResources().getColor(R.color.blue_web_links) + ">" + text + "</font></b>";
    
    }
    
    /**
     * Highlights length characters from startIndex and keeps the rest unchanged. startIndex +
     * length must not exceed the text length, or substring throws. For example, "Acme Corp" with 0
     * and 4 highlights "Acme".
     */
    private Spanned getHighlightedText(String text, int startIndex, int length) {
    
        Spanned result;
    
        if(text == null || (text.trim().equals(""))) {
            result = Html.fromHtml(text);
        } else {
            String highlighted = text.substring(0, startIndex)
                               + getHtmlForHighlight(text.substring(startIndex, startIndex + length))
                               + text.substring(startIndex + length, text.length());
            result = Html.fromHtml(highlighted);
        }
        
        return result;
    
    }
    
    private Spanned getHighlightedTextForContent(String text) {

        Spanned result;

        if(text == null || (text.trim().equals(""))) {
            result = Html.fromHtml(text);
        } else {
            // The term is quoted so regex characters in it match literally, and matching ignores
            // case.
            Pattern p = Pattern.compile(Pattern.quote(this.term), Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(text);
            StringBuffer sb = new StringBuffer();
            String replaceWith;
            String replace;
            // Each match is replaced by a highlighted copy of itself, so its original casing is
            // kept. For example, the term "ann" in "Anna and ANN" highlights "Ann" and "ANN".
            // quoteReplacement stops $ and backslashes in the HTML from being read as group
            // references.
            while(m.find()) {
                replaceWith = m.group();
                replace = replaceWith.replace(m.group(), getHtmlForHighlight(m.group()));
                m.appendReplacement(sb, Matcher.quoteReplacement(replace));
            }
            // Appends the text after the last match, or the whole text when nothing matched.
            m.appendTail(sb);
            result = Html.fromHtml(sb.toString());
        }
        
        return result;
    
    }    

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    
        View result;
    
        switch(getItemViewType(position)) {
            case ITEM_VIEW_TYPE_CONTACT: result = getViewProfile(position, convertView, parent); break;
            case ITEM_VIEW_TYPE_SECTION: result = getViewSection(position, convertView, parent); break;
            case ITEM_VIEW_TYPE_CONTENT: result = getViewContent(position, convertView, parent); break;
            default: result = null; break;
        }
        
        return result;
    
    }

    public View getViewProfile(int position, View convertView, ViewGroup parent) {
    
        ViewHolderItem holder;
        if(convertView == null) {
            holder = new ViewHolderItem();

            convertView = inflater.inflate(R.layout.search_item, parent, false);
            holder.ivLeft = (ImageView)convertView.findViewById(R.id.ivLeft);
            holder.ibMain = (ImageButton)convertView.findViewById(R.id.ibMain);
            holder.ivFavorite = (ImageView)convertView.findViewById(R.id.ivFavorite);
            holder.wivProfile = (WebImageView)convertView.findViewById(R.id.wivProfile);
            holder.tvProfileName = (TextView)convertView.findViewById(R.id.tvProfileName);
            holder.tvDisplayName = (TextView)convertView.findViewById(R.id.tvDisplayName);
            holder.tvDetail = (TextView)convertView.findViewById(R.id.tvDetail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderItem)convertView.getTag();
        }
        
        SearchItem si;
        if(this.showServerSearch) {
            // With server search, row 0 is the header, so the item index is one less than the
            // position.
            si = getItem(position - 1);
        } else {
            si = getItem(position);
        }

        // A missing or blank detail hides the detail line.
        if(si.getDetail() != null && (!si.getDetail().trim().equals(""))) {
            switch(si.getType()) {
                case DESCRIPTION:
                    // indexOf here is case-sensitive, while the highlight ignores case. If the
                    // term is absent, index is -1 and the full detail is shown.
                    int index = si.getDetail().indexOf(this.term);
                    String description;
                    // A term past the 30th character is shown with a leading "..."; e.g. index 50
                    // in a 200-char detail cuts from 35, or from length-30 when that is smaller.
                    if(index > DESCRIPTION_LENGTH) {
                        description = "...";
                        description += si.getDetail().substring(Math.min(index - (DESCRIPTION_LENGTH / 2), si.getDetail().length() - DESCRIPTION_LENGTH));
                    } else {
                        description = si.getDetail();
                    }
                    holder.tvDetail.setText(getHighlightedTextForContent(description));
                    break;
                case COMPANY:
                    // Highlights the first term-length characters, so the detail must be at least
                    // as long as the term.
                    holder.tvDetail.setText(getHighlightedText(si.getDetail(), 0, this.term.length()));
                    break;
                case PHONE:
                    String term = this.term.substring(1); // Skip the first character
                    index = 0;
                    // Looks for the remaining term characters in order, each search starting at
                    // the previous hit. index ends on the last hit, or -1 if any character is
                    // missing. For example, the term "x12" becomes "12"; in "01 23", '1' is found
                    // at 1 and '2' at 3, so "01 2" is highlighted. A one-character term leaves
                    // index 0, which highlights only the first character.
                    for(int i = 0; i < term.length(); i++) {
                        index = si.getDetail().indexOf(term.charAt(i), index);
                        if(index == -1) {
                            break;
                        }
                    }

                    if(index == -1) {
                        holder.tvDetail.setText(si.getDetail());
                    } else {
                        holder.tvDetail.setText(getHighlightedText(si.getDetail(), 0, index + 1));
                    }
                    break;
                case EMAIL:
                    holder.tvDetail.setText(getHighlightedText(si.getDetail(), si.getDetail().indexOf("@") + 1, this.term.length()));
                    break;
            }

            holder.tvDetail.setVisibility(View.VISIBLE);
        } else {
            holder.tvDetail.setVisibility(View.GONE);
        }
        holder.ivLeft.setImageDrawable(Resources.DrawableResources.BAR_HOME_FEED_DEFAULT());
        // A new listener is set on every bind, so a recycled row forwards the item it now shows
        // rather than an earlier one.
        final SearchItem clickedItem = si;
        holder.ibMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(onProfileClickListener != null) {

                    onProfileClickListener.onProfileClick(clickedItem.getProfile());

                }

            }

        });
        holder.ivFavorite.setVisibility(View.GONE);

        return convertView;
    
    }
    
    private View getViewSection(int position, View convertView, ViewGroup parent) {

        ViewHolderSection holder;
        if(convertView == null) {
            holder = new ViewHolderSection();

            convertView = inflater.inflate(R.layout.profile_list_section, parent, false);
            holder.tvSection = (TextView)convertView.findViewById(R.id.tvSection);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderSection)convertView.getTag();
        }

        String section;
        // Row 0 is the results header with the item count. The only other header is the
        // next-to-last row.
        if(position == 0) {
            section = Resources.StringResources.SEARCH_SECTION_RESULTS(this.items.size());
        } else {
            section = Resources.StringResources.SEARCH_SECTION_PRO;
        }
        holder.tvSection.setText(section);

        return convertView;
    
    }
    
    private View getViewContent(int position, View convertView, ViewGroup parent) {

        ViewHolderContent holder;
        if(convertView == null) {
            holder = new ViewHolderContent();

            convertView = inflater.inflate(R.layout.content_item, parent, false);
            holder.tvContent = (TextView)convertView.findViewById(R.id.tvContent);
            holder.ivArrow = (ImageView)convertView.findViewById(R.id.ivArrowS);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderContent)convertView.getTag();
        }

        String content;
        // Row 1 is a content row only when there are no items; it then shows the no-results text
        // with no arrow and no click handler. The last row shows the other content with an arrow.
        // The listener is cleared because the view may be recycled from the last row.
        if(position == 1 && this.items.isEmpty()) {
            content = Resources.StringResources.SEARCH_SECTION_RESULTS_CONTENT_NONE;
            holder.ivArrow.setVisibility(View.INVISIBLE);
            holder.tvContent.setOnClickListener(null);
        } else {
            content = Resources.StringResources.SEARCH_SECTION_PRO_CONTENT;
            holder.ivArrow.setVisibility(View.VISIBLE);
            holder.tvContent.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // No click action yet
                }
            });
        }
        holder.tvContent.setText(content);
        
        return convertView;
    
    }

}
