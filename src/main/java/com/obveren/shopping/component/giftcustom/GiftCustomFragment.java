/*
 * Shows an editable list of gift-customization entries, checks the required fields and then opens
 * the second step with the collected entries. The models list is the single source of truth:
 * GiftAdapter shows one GiftItemHolder per model plus a trailing add row. holderModels links each
 * bound holder to its model, and saveAll copies every bound holder's text back into its model
 * before any full rebind could discard typed input. Photos are picked and compressed on a worker
 * thread, uploaded on the main thread, and their returned URLs are stored in the owning model's
 * photos list, which PhotoAdapter renders in a grid of at most six cells.
 */
package com.obveren.shopping.component.giftcustom;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.activity.PicturesActivity;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.utils.ImageUtils;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.DisplayUtils;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.widget.ratiosupport.FixRatioLoadingImageView;
import com.obveren.shopping.R;
import com.obveren.shopping.model.api.GiftApi;
import com.obveren.shopping.model.bean.GiftCustomModel;
import com.obveren.shopping.model.bean.GiftResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 礼品定制
 */
public class GiftCustomFragment extends BaseFragment2 {
    /**
     * These keys are stored in invalidField so the binder knows which field to colour red; they
     * serve as switch case labels, so they must remain compile-time constants.
     */
    public static final String nameKey = "name";
    public static final String budgetKey = "budget";
    public static final String numKey = "num";
    private GiftAdapter adapter;
    /**
     * The adapter position of the entry that failed validation; -1 marks no entry, so every row
     * binds in the normal style.
     */
    private int selectedIndex = -1;
    /**
     * An empty value matches no case label, so even the selected row falls to the default branch
     * and is styled normally.
     */
    private String invalidField = "";
    private List<GiftCustomModel> models = new ArrayList<>();
    /**
     * Keys are holders currently bound to a model; saveAll walks this map, so a holder that is not
     * registered here has its typed text ignored.
     */
    private HashMap<GiftItemHolder, GiftCustomModel> holderModels = new HashMap<>();
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private TextView hintView;
    // 滚动偏移量(单位 px)
    private int scrollOffset;

    public static GiftCustomFragment newInstance() {
        GiftCustomFragment fragment = new GiftCustomFragment();
        return fragment;

    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_gift_custom;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        EventRegistry.register("礼品定制", this);
        hintView = (TextView) findView(R.id.gift_custom_hint);
        recyclerView = (RecyclerView) findView(R.id.gift_custom_recycleview);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Seeded with one blank entry, so the form never starts empty and the adapter always has
        // at least one item row before the add row.
        models.add(new GiftCustomModel());
        adapter = new GiftAdapter();
        recyclerView.setAdapter(adapter);
        // The flag makes the save run once per drag; any later state change clears it, so the next
        // drag saves again.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean scrolled = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 滚动的时候收起输入法
                hideInput();
                // State 1 is RecyclerView.SCROLL_STATE_DRAGGING; saving as a drag begins keeps
                // input from rows that are about to be recycled and rebound.
                if (newState == 1 && !scrolled) {
                    scrolled = true;
                    saveAll();
                } else {
                    scrolled = false;
                }
            }
        });
        setClickListener(this, R.id.gift_custom_next);
    }


    @Override
    protected void onClickSafe(View view) throws Throwable {
        super.onClickSafe(view);
        if (view.getId() == R.id.gift_custom_next) {
            saveAll();
            checkAndNext();
        }
    }

    /**
     * Entries are checked in list order, and within an entry the name is checked before budget and
     * before count; the first empty field found stops the loop and scrolls to it. The next step
     * opens only when every entry passes.
     */
    private void checkAndNext() {
        for (int i = 0; i < models.size(); i++) {
            GiftCustomModel model = models.get(i);
            if (model.companyName.isEmpty()) {
                // Each dp value approximates how far down the card the missing field sits,
                // converted to pixels for scrollToPositionWithOffset.
                scrollOffset = (int) DisplayUtils.dpToPx(50);
                invalidField = nameKey;
                scrollToInvalid(i);
                return;
            } else if (model.budget.isEmpty()) {
                scrollOffset = (int) DisplayUtils.dpToPx(150);
                invalidField = budgetKey;
                scrollToInvalid(i);
                return;
            } else if (model.num.isEmpty()) {
                scrollOffset = (int) DisplayUtils.dpToPx(200);
                invalidField = numKey;
                scrollToInvalid(i);
                return;
            }
        }
        // Clearing the marker before notifyDataSetChanged makes every row rebind in the normal
        // colours.
        invalidField = "";
        hintView.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        // The same models list is handed over; GiftCustomOtherFragment casts it to ArrayList,
        // which this field's ArrayList satisfies.
        addFragmentNeedToStack(GiftCustomOtherFragment.newInstance(models));
    }

    /**
     * The order matters: selectedIndex must be set before notifyDataSetChanged so the rebind
     * paints the invalid field red.
     */
    private void scrollToInvalid(int position) {
        //滑动到内容区
        selectedIndex = position;
        // A negative offset places the item's top that many pixels above the list's top. For
        // example, a budget error scrolls the card up by 150dp so the budget field comes into
        // view.
        layoutManager.scrollToPositionWithOffset(position, -scrollOffset);
        adapter.notifyDataSetChanged();
        hintView.setVisibility(View.VISIBLE);
    }

    /**
     * Writes each bound holder's current text into its mapped model. This is called before every
     * full rebind, because bind resets the edit texts from the models.
     */
    private void saveAll() {
        for (Map.Entry<GiftItemHolder, GiftCustomModel> entry : holderModels.entrySet()) {
            entry.getKey().collect(entry.getValue());
        }
    }

    /**
     * Recompresses the picked file on a background thread until ImageUtils.getFileSize reports at
     * most 2000, then uploads it on the main thread. adapterPosition selects the entry and
     * position selects the photo slot.
     */
    private void compressPhoto(File file, int adapterPosition, int position) {
        new Thread(new SafeRunnable() {

            double size;
            File compressed = file;

            @Override
            public void runWithExceptionCaught() {
                // Each loop pass calls ImageUtils.compress with 50 and the current quality, then
                // lowers quality for the next try.
                int quality = 1000000;
                do {
                    compressed = ImageUtils.compress(file, 50, quality);
                    try {
                        size = Double.parseDouble(ImageUtils.getFileSize(compressed));//判断压缩后的图片大小
                    } catch (NumberFormatException exception) {
                        ErrorReporter.report(exception);
                    }
                    // The compound assignment truncates back to int, so the sequence runs 1000000,
                    // 640000, 409600, 262144 and so on. If parsing fails, size keeps its previous
                    // value; on the first pass that value is 0, which ends the loop.
                    quality *= 0.64f;
                } while (2000 < size);

                new Handler(Looper.getMainLooper()).post(new SafeRunnable() {
                    @Override
                    public void runWithExceptionCaught() throws Exception {
                        // A size of 0 means no size was ever parsed, so nothing is uploaded in
                        // that case.
                        if (size != 0 && size <= 2000) {
                            uploadPhoto(compressed, adapterPosition, position);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Sends the encoded file path through GiftApi.uploadImage and stores the returned image URL in
     * slot position of entry adapterPosition's photos list.
     */
    private void uploadPhoto(File file, int adapterPosition, int position) {
        run(GiftApi.uploadImage(ImageUtils.encode(file.toURI().getPath())), new HttpCallback<GiftResponse>() {
            @Override
            public void onSuccess(GiftResponse r) {
                // When the list is empty or position equals its size, the cell is the trailing
                // placeholder, so the URL is appended; otherwise an existing photo cell was tapped
                // and its URL is replaced.
                if (models.get(adapterPosition).photos.size() < 1 || models.get(adapterPosition).photos.size() == position) {
                    models.get(adapterPosition).photos.add(position, r.data.image.url);
                } else {
                    models.get(adapterPosition).photos.set(position, r.data.image.url);
                }
                // A full rebind of the outer list also recreates each PhotoAdapter, so the new
                // photo appears; saveAll then re-registers the text from the rebound holders.
                recyclerView.getAdapter().notifyDataSetChanged();
                saveAll();
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String message) {
                ToastUtils2.show(message);
            }
        });
    }


    /**
     * Lays out every model as an item row, followed by one add row at index models.size().
     */
    private class GiftAdapter extends BaseAdapter2<BaseViewHolder> {
        // ITEM 类型
        static final int TYPE_ADD
                = 1;
        static final int TYPE_ITEM
                = 2;

        @Override
        public int getItemViewType(int position) {
            // For example, with 3 models, positions 0 to 2 are items and position 3 is the add
            // row.
            return position == models.size() ? TYPE_ADD : TYPE_ITEM;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == TYPE_ITEM
                    ? new GiftItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_gift_custom_item, parent, false))
                    : new AddInfoHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_gift_custom_add, parent, false));
        }

        @Override
        protected void onBindViewHolderSafe(BaseViewHolder holder, final int position) throws Throwable {
            if (getItemViewType(position) == TYPE_ADD) {
                final AddInfoHolder addInfoHolder = (AddInfoHolder) holder;
                // The add button stays visible only while there are fewer than 10 entries, which
                // caps the list at 10.
                if (models.size() < 10) {
                    addInfoHolder.addInfoView.setVisibility(View.VISIBLE);
                } else {
                    addInfoHolder.addInfoView.setVisibility(View.GONE);
                }
            } else {
                final GiftItemHolder itemHolder = (GiftItemHolder) holder;
                // The delete button is hidden when only one entry remains, so the list can never
                // be emptied.
                if (models.size() == 1) {
                    itemHolder.toolbarBack.setVisibility(View.GONE);
                } else {
                    itemHolder.toolbarBack.setVisibility(View.VISIBLE);
                }

                // 判断选择填写项并相应修改样式
                if (selectedIndex == position) {
                    // Only the selected row reaches this switch; invalidField decides which of the
                    // three fields turns red, and the others are reset because recycled holders
                    // keep the colours from earlier binds.
                    switch (invalidField) {
                        case nameKey:
                            //设置公司名称样式为必填项红色
                            itemHolder.companyNameText.setTextColor(Color.parseColor("#ff0000"));
                            itemHolder.companyNameMarker.setTextColor(Color.parseColor("#ff0000"));
                            //设置预期预算样式为normal
                            itemHolder.budgetText.setTextColor(Color.parseColor("#353535"));
                            itemHolder.budgetMarker.setTextColor(Color.parseColor("#c9c9c9"));
                            //设置礼品数量样式为normal
                            itemHolder.numText.setTextColor(Color.parseColor("#353535"));
                            itemHolder.numMarker.setTextColor(Color.parseColor("#c9c9c9"));
                            break;
                        case budgetKey:
                            //设置公司名称样式为标准
                            itemHolder.companyNameText.setTextColor(Color.parseColor("#353535"));
                            itemHolder.companyNameMarker.setTextColor(Color.parseColor("#c9c9c9"));
                            //设置预期预算样式为红色
                            itemHolder.budgetText.setTextColor(Color.parseColor("#ff0000"));
                            itemHolder.budgetMarker.setTextColor(Color.parseColor("#ff0000"));
                            //设置礼品数量样式
                            itemHolder.numText.setTextColor(Color.parseColor("#353535"));
                            itemHolder.numMarker.setTextColor(Color.parseColor("#c9c9c9"));
                            break;
                        case numKey:
                            //设置公司名称样式为标准
                            itemHolder.companyNameText.setTextColor(Color.parseColor("#353535"));
                            itemHolder.companyNameMarker.setTextColor(Color.parseColor("#c9c9c9"));
                            //设置预期预算样式为标准
                            itemHolder.budgetText.setTextColor(Color.parseColor("#353535"));
                            itemHolder.budgetMarker.setTextColor(Color.parseColor("#c9c9c9"));
                            //设置礼品数量样式为红色
                            itemHolder.numText.setTextColor(Color.parseColor("#ff0000"));
                            itemHolder.numMarker.setTextColor(Color.parseColor("#ff0000"));
                            break;
                        default:
                            //设置公司名称样式为标准
                            itemHolder.companyNameText.setTextColor(Color.parseColor("#353535"));
                            itemHolder.companyNameMarker.setTextColor(Color.parseColor("#c9c9c9"));
                            //设置预期预算样式为标准
                            itemHolder.budgetText.setTextColor(Color.parseColor("#353535"));
                            itemHolder.budgetMarker.setTextColor(Color.parseColor("#c9c9c9"));
                            //设置礼品数量样式为标准
                            itemHolder.numText.setTextColor(Color.parseColor("#353535"));
                            itemHolder.numMarker.setTextColor(Color.parseColor("#c9c9c9"));
                    }
                } else {
                    //设置公司名称样式为标准
                    itemHolder.companyNameText.setTextColor(Color.parseColor("#353535"));
                    itemHolder.companyNameMarker.setTextColor(Color.parseColor("#c9c9c9"));
                    //设置预期预算样式为标准
                    itemHolder.budgetText.setTextColor(Color.parseColor("#353535"));
                    itemHolder.budgetMarker.setTextColor(Color.parseColor("#c9c9c9"));
                    //设置礼品数量样式为标准
                    itemHolder.numText.setTextColor(Color.parseColor("#353535"));
                    itemHolder.numMarker.setTextColor(Color.parseColor("#c9c9c9"));
                }

                itemHolder.toolbarBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The holder's mapping is dropped before the model is removed, so saveAll
                        // does not write this holder's text into a remaining entry.
                        holderModels.remove(itemHolder);
                        models.remove(position);
                        notifyDataSetChanged();
                        saveAll();
                    }
                });
                // First the model's fields are written into the views, then any older holder still
                // mapped to this model is unmapped, and finally this holder is mapped to it. This
                // keeps one holder per model in holderModels.
                GiftCustomModel model = models.get(position);
                itemHolder.bind(model, position);
                holderModels.values().remove(model);
                holderModels.put(itemHolder, model);
            }
        }

        @Override
        public int getItemCount() {
            // The extra item is the trailing add row.
            return models.size() + 1;
        }
    }

    /**
     * Row views for one gift entry: bind copies a model into the inputs and collect copies the
     * inputs back into a model.
     */
    class GiftItemHolder extends BaseViewHolder {

        private ImageView toolbarBack = (ImageView) findView(R.id.toolbar_back_btn);
        private TextView companyNameText = (TextView) findView(R.id.gift_custom_company_name_txt);
        private TextView budgetText = (TextView) findView(R.id.gift_custom_budget_txt);
        private TextView numText = (TextView) findView(R.id.gift_custom_num_txt);
        private TextView companyNameMarker = (TextView) findView(R.id.gift_custom_company_name_marker);
        private TextView budgetMarker = (TextView) findView(R.id.gift_custom_budget_marker);
        private TextView numMarker = (TextView) findView(R.id.gift_custom_num_marker);
        private ClearEditText companyNameEdit = (ClearEditText) findView(R.id.gift_custom_company_name);
        private ClearEditText productTypeEdit = (ClearEditText) findView(R.id.gift_custom_product_type);
        private ClearEditText budgetEdit = (ClearEditText) findView(R.id.gift_custom_budget);
        private ClearEditText numEdit = (ClearEditText) findView(R.id.gift_custom_num);
        private ClearEditText productLinkEdit = (ClearEditText) findView(R.id.gift_custom_product_link);
        private RecyclerView photoList = (RecyclerView) findView(R.id.gift_custom_recycleview);

        public GiftItemHolder(View itemView) {
            super(itemView);
        }

        /**
         * Every bind creates a new four-column grid and a new PhotoAdapter for this entry's index,
         * so the photo grid always reflects the current photos list.
         */
        public void bind(GiftCustomModel model, int adapterPosition) {
            companyNameEdit.setText(model.companyName);
            productTypeEdit.setText(model.productType);
            budgetEdit.setText(model.budget);
            numEdit.setText(model.num);
            productLinkEdit.setText(model.productLink);

            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // Every cell spans one column, so each grid row holds four photos.
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            photoList.setLayoutManager(layoutManager);
            PhotoAdapter photoAdapter = new PhotoAdapter(adapterPosition);
            photoList.setAdapter(photoAdapter);
        }

        /**
         * Text fields are overwritten unconditionally, so cleared inputs become empty strings.
         */
        void collect(GiftCustomModel m) {
            m.companyName = companyNameEdit.getText().toString();
            m.productType = productTypeEdit.getText().toString();
            m.budget = budgetEdit.getText().toString();
            m.num = numEdit.getText().toString();
            if (!productLinkEdit.getText().toString().isEmpty()) {
                if (productLinkEdit.getText().toString().startsWith("http://")
                        || productLinkEdit.getText().toString().startsWith("https://")) {
                    m.productLink = productLinkEdit.getText().toString();
                } else {
                    m.productLink = "http://" + productLinkEdit.getText().toString();
                }
            }
        }
    }

    /**
     * Photo grid for the entry at adapterPosition. Each URL in the entry's photos list gets one
     * cell, plus one trailing placeholder cell while the list holds fewer than 6.
     */
    private class PhotoAdapter extends BaseAdapter2 {
        private int adapterPosition;

        PhotoAdapter(int adapterPosition) {
            this.adapterPosition = adapterPosition;
        }

        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotoHolder(LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_gift_custom_item_img, parent, false));
        }

        @Override
        protected void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            bindPhoto((PhotoHolder) holder, position);
        }

        protected void bindPhoto(final PhotoHolder holder, final int position) throws Throwable {

            // Only the cell just past the last photo is the placeholder; it shows its one-based
            // slot number, for example "3 / 6" when two photos exist, and has no close button.
            if (models.get(adapterPosition).photos.size() < 6 && models.get(adapterPosition).photos.size() == position) {
                holder.img.setImageResource(R.drawable.shopping_gift_photo);
                holder.imgIndex.setText(position + 1 + " / 6");
                holder.imgIndex.setVisibility(View.VISIBLE);
                holder.imgClose.setVisibility(View.GONE);
            } else {
                holder.imgIndex.setVisibility(View.GONE);
                holder.imgClose.setVisibility(View.VISIBLE);
            }
            // Tapping any cell picks an image for that slot, which either fills the placeholder or
            // replaces the existing photo.
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PicturesActivity.pickImage(getActivity(), false, new PicturesActivity.ImagePickCallback() {
                        @Override
                        public void onPicked(File file) {
                            compressPhoto(file, adapterPosition, position);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            });

            holder.imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saving first keeps typed text, since the outer rebind that follows reloads
                    // every row from its model.
                    saveAll();
                    models.get(adapterPosition).photos.remove(position);
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
            // A URL is loaded only when a photo exists at this position, so the placeholder cell
            // keeps its drawable.
            if (models.get(adapterPosition).photos.size() != 0 && models.get(adapterPosition).photos.size() > position) {
                holder.loadImage(models.get(adapterPosition).photos.get(position));
            }
        }


        @Override
        public int getItemCount() {
            // For example, 6 photos give 6 cells with no placeholder, and 2 photos give 3 cells.
            return models.get(adapterPosition).photos.size() == 6 ? models.get(adapterPosition).photos.size() : models.get(adapterPosition).photos.size() + 1;
        }
    }

    class PhotoHolder extends BaseViewHolder {
        private FixRatioLoadingImageView img = (FixRatioLoadingImageView) findView(R.id.img);
        private ImageView imgClose = (ImageView) findView(R.id.img_close);
        private TextView imgIndex = (TextView) findView(R.id.img_index);

        PhotoHolder(View itemView) {
            super(itemView);
        }

        public void loadImage(String url) {
            // The second argument is true when the image view has no measured area yet, that is,
            // when width or height is zero.
            img.load(url, img.getWidth() * img.getHeight() == 0);
        }
    }

    /**
     * The trailing row of the entry list; tapping it appends a blank entry.
     */
    private class AddInfoHolder extends BaseViewHolder {

        private View addInfoView = findView(R.id.gift_custom_add_info_view);

        AddInfoHolder(View itemView) {
            super(itemView);
            setClickListener(this, R.id.gift_custom_add_info);
        }

        @Override
        public void onClickSafe(View view) throws Throwable {
            super.onClickSafe(view);
            if (view.getId() == R.id.gift_custom_add_info) {
                // The visibility set here applies the same under-10 limit as onBindViewHolderSafe;
                // the rebind that follows re-applies it in any case.
                models.add(new GiftCustomModel());
                if (models.size() < 10) {
                    setVisiable(R.id.gift_custom_add_info_view);
                } else {
                    setGone(R.id.gift_custom_add_info_view);
                }
                adapter.notifyDataSetChanged();
                // saveAll runs after the rebind is requested, so the text from currently bound
                // holders is written to their models.
                saveAll();
            }
        }
    }
}
