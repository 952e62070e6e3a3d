/*
 * Renders ebook list rows in four templates, chosen by each item's template id "001" to "004".
 * getItemViewType maps the id to view types 1 to 4, getItemLayoutId maps those to layouts, and
 * bindItemView sends each row to its template's bind method. Template 001 shows one wide cover;
 * 002 has three book slots, and 003 and 004 have four each. Slots are read from numbered data-map
 * keys such as "ebook0Name". Cover sizes are fractions of the screen width taken once in the
 * constructor, and clicks go to the one ItemClickListener given through setListener.
 */
package com.fensano.chinese.main.ebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.main.ebook.model.EbookPagerListItem;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class EbookPagerListAdapter extends BaseRecyclerAdapter<EbookPagerListItem> {
  /**
   * Display width taken at construction. Every cover size derives from it, and it is not measured
   * again later.
   */
  private int screenWidth;

  private MRecyclerView recyclerView;
  /**
   * Null until setListener runs. The bind methods attach clicks only when it is set, so it must be
   * set before rows bind, as EbookPagerItemFragment does before setAdapter.
   */
  private ItemClickListener listener;

  public EbookPagerListAdapter(
      Context mContext, List<EbookPagerListItem> datas, MRecyclerView recyclerView) {
    super(mContext, datas);
    // Read once here, so every row uses the same base width for its cover sizes.
    this.screenWidth = CommonUtils.getDisplayWidth(mContext);
    this.recyclerView = recyclerView;
  }

  @Override
  public int getItemLayoutId(int viewType) {
    // View types 1 to 4 select their template layouts; any other type returns 0.
    switch (viewType) {
      case 1:
        return R.layout.item_ebook_list_item_001;
      case 2:
        return R.layout.item_ebook_list_item_002;
      case 3:
        return R.layout.item_ebook_list_item_003;
      case 4:
        return R.layout.item_ebook_list_item_004;
    }
    return 0;
  }

  @Override
  public int getItemViewType(int position) {
    int viewType;
    // A null item gets view type 0.
    EbookPagerListItem item = getItem(position);
    if (item == null) {
      viewType = 0;
    } else {
      String templateId = item.getTemplateId();

      int templateNo;
      // Two steps: the id string becomes a template number, then the number becomes a view type.
      // An unknown id such as "005" becomes -1 and then takes the base class's view type.
      switch (templateId) {
        case "001":
          templateNo = 1;
          break;
        case "002":
          templateNo = 2;
          break;
        case "003":
          templateNo = 3;
          break;
        case "004":
          templateNo = 4;
          break;
        default:
          templateNo = -1;
          break;
      }

      switch (templateNo) {
        case 1:
          viewType = 1;
          break;
        case 2:
          viewType = 2;
          break;
        case 3:
          viewType = 3;
          break;
        case 4:
          viewType = 4;
          break;
        default:
          // Unknown templates keep the base class's view type, and bindItemView binds nothing for
          // them.
          viewType = super.getItemViewType(position);
          break;
      }
    }
    return viewType;
  }

  @Override
  public void bindItemView(ItemViewHolder holder, int position, EbookPagerListItem item) {
    // Dispatches on the same id strings as getItemViewType, so the bound fields always match the
    // layout chosen for that row.
    switch (item.getTemplateId()) {
      case "001":
        bindTemplate001(holder, position, item);
        break;
      case "002":
        bindTemplate002(holder, position, item);
        break;
      case "003":
        bindTemplate003(holder, position, item);
        break;
      case "004":
        bindTemplate004(holder, position, item);
        break;
      default:
        break;
    }
  }

  private void bindTemplate001(
      ItemViewHolder holder, int position, EbookPagerListItem item) {
    View unitImage = holder.getView(R.id.unitImage);

    // The cover spans the screen minus unitImage's start and end margins, e.g. 1080 - (24 + 24) =
    // 1032 px wide.
    int marginWidth =
        ((ViewGroup.MarginLayoutParams) unitImage.getLayoutParams()).getMarginStart()
            + ((ViewGroup.MarginLayoutParams) unitImage.getLayoutParams()).getMarginEnd();

    ImageView imagePic = holder.getImageView(R.id.imagePic);

    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imagePic.getLayoutParams();
    params.width = screenWidth - marginWidth;
    // The height comes from CommonUtils.getHeight16By9 applied to that width.
    params.height = CommonUtils.getHeight16By9(params.width);
    imagePic.setLayoutParams(params);

    // Rows are recycled, so a missing cover clears the drawable instead of leaving a previous
    // row's image.
    if (item.getDataMap().containsKey("ebookSurface")) {
      ImageLoadHelper.displayRounded(
          imagePic,
          AppHelper.normalizeUrl(item.getDataMap().get("ebookSurface")),
          5,
          0,
          RoundedCornersTransformation.CornerType.ALL);
    } else {
      imagePic.setImageDrawable(null);
    }

    // A click needs both a listener and an "ebookId"; otherwise the listener is removed so a
    // recycled row keeps no stale click.
    if (getListener() != null && item.getDataMap().containsKey("ebookId")) {
      unitImage.setOnClickListener(EbookClickListener.newInstance(this, item));
    } else {
      unitImage.setOnClickListener(null);
    }
  }

  private void bindTemplate002(
      ItemViewHolder holder, int position, EbookPagerListItem item) {
    // Template 002 binds slots on unitLeft, unitUp and unitDown with indices 0, 1 and 2. On a 1080
    // px screen the first cover is round(370.98) = 371 wide and round(519.4) = 519 high, and the
    // other two are 432 by 180.
    bindPrimaryItem(
        holder,
        item,
        R.id.textName0,
        "ebook0Name",
        R.id.textSubname0,
        "ebook0Subname",
        R.id.imagePic0,
        "ebook0Surface",
        0.3435f,
        1.4f,
        R.id.unitLeft,
        0,
        "ebook0Id");
    bindPrimaryItem(
        holder,
        item,
        R.id.textName1,
        "ebook1Name",
        R.id.textSubname1,
        "ebook1Subname",
        R.id.imagePic1,
        "ebook1Surface",
        0.4f,
        0.417f,
        R.id.unitUp,
        1,
        "ebook1Id");
    bindPrimaryItem(
        holder,
        item,
        R.id.textName2,
        "ebook2Name",
        R.id.textSubname2,
        "ebook2Subname",
        R.id.imagePic2,
        "ebook2Surface",
        0.4f,
        0.417f,
        R.id.unitDown,
        2,
        "ebook2Id");
  }

  /**
   * Binds one book slot: name, subname, cover size, cover image and click. Each part comes from
   * its key in the data map and is cleared when the key is missing. unitIndex reaches the listener
   * as the slot's unit index.
   */
  private void bindPrimaryItem(
      ItemViewHolder holder,
      EbookPagerListItem item,
      int textNameId,
      String jsonNameKey,
      int textSubnameId,
      String nameAdditionKey,
      int imagePicId,
      String jsonSurfaceKey,
      float widthRatio,
      float heightRatio,
      int unitId,
      int unitIndex,
      String jsonIdKey) {
    TextView textName = holder.getTextView(textNameId);
    // Each text field is cleared when its key is missing, for the same recycling reason as the
    // covers.
    if (item.getDataMap().containsKey(jsonNameKey)) {
      textName.setText(item.getDataMap().get(jsonNameKey));
    } else {
      textName.setText(null);
    }

    TextView textSubname = holder.getTextView(textSubnameId);
    if (item.getDataMap().containsKey(nameAdditionKey)) {
      textSubname.setText(item.getDataMap().get(nameAdditionKey));
    } else {
      textSubname.setText(null);
    }

    ImageView image = holder.getImageView(imagePicId);

    ViewGroup.LayoutParams params = image.getLayoutParams();
    // Width is rounded from the screen fraction and height from that rounded width, e.g. 1080 *
    // 0.4 = 432 and 432 * 0.417 = 180.144, which rounds to 180.
    params.width = Math.round(screenWidth * widthRatio);
    params.height = Math.round(params.width * heightRatio);
    image.setLayoutParams(params);

    // The cover key's value is normalised by AppHelper before loading; without the key the old
    // drawable is cleared.
    if (item.getDataMap().containsKey(jsonSurfaceKey)) {
      ImageLoadHelper.displayPic(
          image, AppHelper.normalizeUrl(item.getDataMap().get(jsonSurfaceKey)));
    } else {
      image.setImageDrawable(null);
    }

    if (getListener() != null && item.getDataMap().containsKey(jsonIdKey)) {
      View unit = holder.getView(unitId);
      // The lambda reads the listener and the id when clicked, not when bound.
      unit.setOnClickListener(
          v -> getListener().onItemClick(item, unitIndex, item.getDataMap().get(jsonIdKey)));
    } else {
      holder.getView(unitId).setOnClickListener(null);
    }
  }

  private void bindTemplate003(
      ItemViewHolder holder, int position, EbookPagerListItem item) {
    // Template 003 puts the item's own name as a title above four slots: unitUpLeft, unitUpRight,
    // unitDownLeft and unitDownRight, with indices 0 to 3.
    TextView textTitle = holder.getTextView(R.id.textTitle);
    textTitle.setText(item.getName());

    // All four covers share these ratios. On a 1080 px screen, 1080 * 0.18 = 194.4 rounds to 194
    // wide, and 194 * 1.41 = 273.54 rounds to 274 high.
    final float widthRatio = 0.18f;
    final float heightRatio = 1.41f;

    bindSecondaryItem(
        holder,
        item,
        R.id.textName0,
        "ebook0Name",
        R.id.textSummary0,
        "ebook0Summary",
        R.id.imagePic0,
        "ebook0Surface",
        widthRatio,
        heightRatio,
        R.id.unitUpLeft,
        0,
        "ebook0Id");
    bindSecondaryItem(
        holder,
        item,
        R.id.textName1,
        "ebook1Name",
        R.id.textSummary1,
        "ebook1Summary",
        R.id.imagePic1,
        "ebook1Surface",
        widthRatio,
        heightRatio,
        R.id.unitUpRight,
        1,
        "ebook1Id");
    bindSecondaryItem(
        holder,
        item,
        R.id.textName2,
        "ebook2Name",
        R.id.textSummary2,
        "ebook2Summary",
        R.id.imagePic2,
        "ebook2Surface",
        widthRatio,
        heightRatio,
        R.id.unitDownLeft,
        2,
        "ebook2Id");
    bindSecondaryItem(
        holder,
        item,
        R.id.textName3,
        "ebook3Name",
        R.id.textSummary3,
        "ebook3Summary",
        R.id.imagePic3,
        "ebook3Surface",
        widthRatio,
        heightRatio,
        R.id.unitDownRight,
        3,
        "ebook3Id");
  }

  /**
   * Follows the same steps as bindPrimaryItem, but fills a summary field instead of a subname.
   */
  private void bindSecondaryItem(
      ItemViewHolder holder,
      EbookPagerListItem item,
      int textNameId,
      String jsonNameKey,
      int textSummaryId,
      String jsonSummaryKey,
      int imagePicId,
      String jsonSurfaceKey,
      float widthRatio,
      float heightRatio,
      int unitId,
      int unitIndex,
      String jsonIdKey) {
    TextView textName = holder.getTextView(textNameId);
    if (item.getDataMap().containsKey(jsonNameKey)) {
      textName.setText(item.getDataMap().get(jsonNameKey));
    } else {
      textName.setText(null);
    }

    TextView textSummary = holder.getTextView(textSummaryId);
    if (item.getDataMap().containsKey(jsonSummaryKey)) {
      textSummary.setText(item.getDataMap().get(jsonSummaryKey));
    } else {
      textSummary.setText(null);
    }

    ImageView image = holder.getImageView(imagePicId);

    ViewGroup.LayoutParams params = image.getLayoutParams();
    params.width = Math.round(screenWidth * widthRatio);
    params.height = Math.round(params.width * heightRatio);
    image.setLayoutParams(params);

    if (item.getDataMap().containsKey(jsonSurfaceKey)) {
      ImageLoadHelper.displayPic(
          image, AppHelper.normalizeUrl(item.getDataMap().get(jsonSurfaceKey)));
    } else {
      image.setImageDrawable(null);
    }

    if (getListener() != null && item.getDataMap().containsKey(jsonIdKey)) {
      View unit = holder.getView(unitId);
      unit.setOnClickListener(
          v -> getListener().onItemClick(item, unitIndex, item.getDataMap().get(jsonIdKey)));
    } else {
      holder.getView(unitId).setOnClickListener(null);
    }
  }

  private void bindTemplate004(
      ItemViewHolder holder, int position, EbookPagerListItem item) {
    // Template 004 also shows the item's name as a title, with slots unit0 to unit3 and indices 0
    // to 3.
    TextView textTitle = holder.getTextView(R.id.textTitle);
    textTitle.setText(item.getName());

    // On a 1080 px screen, 1080 * 0.1417 = 153.036 rounds to 153 wide, and 153 * 1.45 = 221.85
    // rounds to 222 high.
    final float widthRatio = 0.1417f;
    final float heightRatio = 1.45f;

    bindTertiaryItem(
        holder,
        item,
        R.id.textName0,
        "ebook0Name",
        R.id.textSummary0,
        "ebook0Summary",
        R.id.imagePic0,
        "ebook0Surface",
        widthRatio,
        heightRatio,
        R.id.unit0,
        0,
        "ebook0Id");
    bindTertiaryItem(
        holder,
        item,
        R.id.textName1,
        "ebook1Name",
        R.id.textSummary1,
        "ebook1Summary",
        R.id.imagePic1,
        "ebook1Surface",
        widthRatio,
        heightRatio,
        R.id.unit1,
        1,
        "ebook1Id");
    bindTertiaryItem(
        holder,
        item,
        R.id.textName2,
        "ebook2Name",
        R.id.textSummary2,
        "ebook2Summary",
        R.id.imagePic2,
        "ebook2Surface",
        widthRatio,
        heightRatio,
        R.id.unit2,
        2,
        "ebook2Id");
    bindTertiaryItem(
        holder,
        item,
        R.id.textName3,
        "ebook3Name",
        R.id.textSummary3,
        "ebook3Summary",
        R.id.imagePic3,
        "ebook3Surface",
        widthRatio,
        heightRatio,
        R.id.unit3,
        3,
        "ebook3Id");
  }

  /**
   * Behaves like bindSecondaryItem; only the callers' view ids and ratios differ.
   */
  private void bindTertiaryItem(
      ItemViewHolder holder,
      EbookPagerListItem item,
      int textNameId,
      String jsonNameKey,
      int textSummaryId,
      String jsonSummaryKey,
      int imagePicId,
      String jsonSurfaceKey,
      float widthRatio,
      float heightRatio,
      int unitId,
      int unitIndex,
      String jsonIdKey) {
    TextView textName = holder.getTextView(textNameId);
    if (item.getDataMap().containsKey(jsonNameKey)) {
      textName.setText(item.getDataMap().get(jsonNameKey));
    } else {
      textName.setText(null);
    }

    TextView textSummary = holder.getTextView(textSummaryId);
    if (item.getDataMap().containsKey(jsonSummaryKey)) {
      textSummary.setText(item.getDataMap().get(jsonSummaryKey));
    } else {
      textSummary.setText(null);
    }

    ImageView image = holder.getImageView(imagePicId);

    ViewGroup.LayoutParams params = image.getLayoutParams();
    params.width = Math.round(screenWidth * widthRatio);
    params.height = Math.round(params.width * heightRatio);
    image.setLayoutParams(params);

    if (item.getDataMap().containsKey(jsonSurfaceKey)) {
      ImageLoadHelper.displayPic(
          image, AppHelper.normalizeUrl(item.getDataMap().get(jsonSurfaceKey)));
    } else {
      image.setImageDrawable(null);
    }

    if (getListener() != null && item.getDataMap().containsKey(jsonIdKey)) {
      View unit = holder.getView(unitId);
      unit.setOnClickListener(
          v -> getListener().onItemClick(item, unitIndex, item.getDataMap().get(jsonIdKey)));
    } else {
      holder.getView(unitId).setOnClickListener(null);
    }
  }

  public ItemClickListener getListener() {
    return listener;
  }

  /**
   * Rows already bound keep the clicks they got; a listener set later reaches new rows only once
   * they bind again.
   */
  public void setListener(ItemClickListener listener) {
    this.listener = listener;
  }

  /**
   * Static dispatchers for the per-slot click listener classes. The id is read from the data map
   * under key at click time, as the bind methods' own listeners do.
   */
  static void dispatchItemClick(
      EbookPagerListAdapter owner, EbookPagerListItem item, int index, String key, View view) {
    owner.getListener().onItemClick(item, index, item.getDataMap().get(key));
  }

  static void dispatchSecondaryClick(
      EbookPagerListAdapter owner, EbookPagerListItem item, int index, String key, View view) {
    owner.getListener().onItemClick(item, index, item.getDataMap().get(key));
  }

  static void dispatchTertiaryClick(
      EbookPagerListAdapter owner, EbookPagerListItem item, int index, String key, View view) {
    owner.getListener().onItemClick(item, index, item.getDataMap().get(key));
  }

  /**
   * unitIndex is the slot's position in its row: 0 for template 001, and 0 to 2 or 0 to 3 for the
   * others. idValue is the string stored under that slot's id key.
   */
  public interface ItemClickListener {
    void onItemClick(EbookPagerListItem item, int unitIndex, String idValue);
  }
}
