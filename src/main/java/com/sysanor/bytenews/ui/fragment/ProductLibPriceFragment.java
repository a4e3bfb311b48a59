/*
 * Shows a price-library grid of product catalogs, each cell one parent catalog plus a final "add
 * more" cell. Catalog data is fetched once over the network, or reused if this instance already
 * holds it. The visible products are the children flagged as default plus those whose ids are
 * saved as true in the "productState" preferences. That combined list is grouped by parent index
 * into mCatalogDataList, which the adapter and click handler both read. After the add-more screen
 * returns, the saved selection is reread and the groups are rebuilt.
 */
package com.sysanor.bytenews.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.elnotro.R;
import com.sysanor.bytenews.bean.ProducLibChild;
import com.sysanor.bytenews.bean.ProductLibCatalogListChild;
import com.sysanor.bytenews.callbacks_interface.I_get_product_catalog;
import com.sysanor.bytenews.ui.activity.AddMoreProductActivity;
import com.sysanor.bytenews.ui.activity.Product_price_leveltwo_Activity;
import com.sysanor.bytenews.util.VolleyCallBackUtils;
import com.sysanor.bytenews.util.VolleyUtils;
import com.weibo.sdk.android.util.ParseText;
import com.weibo.sdk.android.util.ShowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 价格库界面
 */
public class ProductLibPriceFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener{
    /**
     * Children matched from the saved preference keys by getSpList; the default children live
     * separately in defaultList.
     */
    private List<ProducLibChild> splist=new ArrayList<ProducLibChild>();

     private List<ProducLibChild>defaultList=new ArrayList<ProducLibChild>();
     /**
      * Full catalog tree from the last successful request; when non-empty, onCreateView reuses it
      * instead of requesting again.
      */
     private ArrayList<ProductLibCatalogListChild> productList= new ArrayList<ProductLibCatalogListChild>();
     private String tag="product_lib_price_fragment";
     private SharedPreferences sp;
     private View view;
     private GridView gridView;

     private  List<ProducLibChild> mDataList = new ArrayList<ProducLibChild>();

     /**
      * Grouped children: entry j holds every child whose parent index equals mCatalogindexList
      * entry j, so the two lists must stay the same length and order.
      */
     private  List<ArrayList<ProducLibChild>> mCatalogDataList = new ArrayList<ArrayList<ProducLibChild>>();


     private Dialog dialog;


     /**
      * Catalog icons picked by setImageView from a 1-based number parsed from a parent index.
      */
     private int[] mCatatlogImageArray = new int[]{
             R.drawable.im_catalog_01,
             R.drawable.im_catalog_02,
             R.drawable.im_catalog_03,
             R.drawable.im_catalog_04,
             R.drawable.im_catalog_05,
             R.drawable.im_catalog_06,
             R.drawable.im_catalog_07,
             R.drawable.im_catalog_08,
             R.drawable.im_catalog_09,
             R.drawable.im_catalog_10,
             R.drawable.im_catalog_11
     };

     private List<String> mCatalogindexList = new ArrayList<String>();

    private MyGridViewAdapter myGridViewAdapter;

    private TextView actile_not;

    @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both grouping lists are cleared here because sortList only appends to them.
        mCatalogindexList.clear();
        mCatalogDataList.clear();
        dialog = ShowDialog.getDialog(getActivity(), R.style.dialog, R.layout.plun_dialog_layout);
        dialog.setCanceledOnTouchOutside(false);
       sp =getActivity().getSharedPreferences("productState",Context.MODE_PRIVATE);
       view=inflater.inflate(R.layout.fragment_product_price,null);
        actile_not= (TextView) view.findViewById(R.id.actile_not);
        actile_not.setVisibility(View.INVISIBLE);
        actile_not.setOnClickListener(this);
        gridView = (GridView) view.findViewById(R.id.gv_product_lib);
        // A recreated view on the same instance keeps productList, so the grid is rebuilt without
        // a request.
        if(productList!=null&&productList.size()>0){
            setData();
        }else{
            initData();
        }
       return view;
    }

    /**
     *   请求网络数据
     */
    private void initData() {
        // The dialog stays up until the response or error callback dismisses it.
        dialog.show();
        Context context=getActivity();
        VolleyCallBackUtils.get_product_catalog(context, new I_get_product_catalog() {
            @Override
            public void get_product_catalog(JSONObject result) {
                try {
                    // Only status "1" replaces productList and fills the grid; any other status
                    // just dismisses the dialog and leaves the grid unchanged.
                    if("1".equals(result.getString("status"))){
                        hideProgressBar();
                        actile_not.setVisibility(View.INVISIBLE);
                        productList=(ArrayList<ProductLibCatalogListChild>)ParseText.get_catalogList_Child(result);
                        setData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Runs on every success path, including a JSON error, so the dialog never
                    // stays open after a response.
                    hideProgressBar();
                }
            }

            @Override
            public void get_product_catalog_Error(VolleyError volleyError) {
                // On failure the reload text becomes visible and clickable, leading back to
                // initData.
                showReloadView();
            }
        });
    }

    private void hideProgressBar() {

        dialog.dismiss();
    }

    private void showReloadView() {
        actile_not.setVisibility(View.VISIBLE);
        hideProgressBar();
        // The callback can arrive after the fragment has detached, so the toast is only shown
        // while an activity is attached.
        if(getActivity()!=null){
            Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     *   添加对应的数据
     */
    private void setData() {
        // Default children are derived from the full tree; the saved ones are then resolved
        // against the same tree before grouping.
        defaultList =getDefault_1_list(productList);
        splist=getSpList();
        changeMadapterData();
        myGridViewAdapter = new MyGridViewAdapter();
        gridView.setAdapter(myGridViewAdapter);
        gridView.setOnItemClickListener(this);
    }


    /**
     *  获取保存在sharepreference里面的Id值
     * @return 返回对应id的产品
     */
    private List<ProducLibChild> getSpList() {

        List<ProducLibChild> returnList = new ArrayList<ProducLibChild>();
        List<String> splist = new ArrayList<String>();
        // Every preference value is cast to Boolean, so only true entries count as selected ids.
        Map<String,Boolean> map = (Map<String, Boolean>) sp.getAll();
        Set<String > keySet = map.keySet();
        Iterator<String> it = keySet.iterator();
        while (it.hasNext()){
            String id=it.next();
            if(map.get(id)){
               splist.add(id);
            }
        }

        boolean breakFlag = false;

        for (int i = 0; i < splist.size(); i++) {
            String id = splist.get(i);
            for(int j=0;j<productList.size();j++){
                ProductLibCatalogListChild catalogList_Chlid = productList.get(j);
                for(int k = 0;k<catalogList_Chlid.getChildren().size();k++ ){
                    ProducLibChild child = catalogList_Chlid.getChildren().get(k);
                    // A saved key matches a child by its bare id, by id followed by "&&" and its
                    // kw, or by id followed by "@@" and its brand id; for example key "42&&abc"
                    // matches a child with id 42 and kw "abc".
                    if(id.equals(child.getId() + "") || id.equals(child.getId() + "&&" + child.getKw())  || id.equals(child.getId() + "@@" + child.getBrandid())){
                        returnList.add(catalogList_Chlid.getChildren().get(k));
                        breakFlag = true;
                        break;
                    }
                }
                // After the first match the search for this key stops across all catalogs, so each
                // saved key adds at most one child.
                if(breakFlag){
                    breakFlag = false;
                    break;
                }
            }
        }

        return returnList;
    }

     /**
      * Walks every catalog's children and keeps those whose default flag equals "1", in catalog
      * then child order; an empty list gives an empty result.
      */
     protected List<ProducLibChild>getDefault_1_list(List<ProductLibCatalogListChild> list){
        List<ProducLibChild> return_list=new ArrayList<ProducLibChild>();
        for (int i = 0; i < list.size(); i++) {
            ProductLibCatalogListChild catalogList_Chlid = list.get(i);
            for (int k = 0; k < catalogList_Chlid.getChildren().size(); k++) {
                if("1".equals(catalogList_Chlid.getChildren().get(k).getDefault_())){
                    return_list.add(catalogList_Chlid.getChildren().get(k));
                }
            }
        }
        return return_list;
    }
     @Override
     public void onDetach() {
         super.onDetach();
         Field childFragmentManager;
         try {
             // Sets the Fragment superclass's private mChildFragmentManager field to null through
             // reflection; if that field does not exist or cannot be written, the exception is
             // rethrown unchecked and detaching fails.
             childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
             childFragmentManager.setAccessible(true);
             childFragmentManager.set(this, null);
         } catch (NoSuchFieldException e) {
             throw new RuntimeException(e);
         } catch (IllegalAccessException e) {
             throw new RuntimeException(e);
         }
     }

     /**
      *
      * 动态设置ImageView
      * @param imageView
      * @param indexText
      */
     public void setImageView(ImageView imageView, String indexText) {
         // Parses the text after the first twelve characters as an integer and uses it as a
         // 1-based position, so a parsed 3 picks the third icon; text that is too short or not
         // numeric throws.
         int index = Integer.valueOf(indexText.substring(12));
         imageView.setImageResource(mCatatlogImageArray[index - 1]);
         imageView.setBackgroundResource(R.drawable.bg_blue_circle_seletor);
     }


     @Override
     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         Intent intent = new Intent();
         // Position equal to the group count is the extra "add more" cell the adapter appends
         // after the last group.
         if(position == mCatalogDataList.size()){
             intent.setClass(getActivity() , AddMoreProductActivity.class);
             intent.putParcelableArrayListExtra("productList" , productList);
             // Request code 200 identifies this launch; the result comes back through
             // onActivityResultCallBack.
             startActivityForResult(intent,200);
         }else{
             intent.setClass(getActivity() , Product_price_leveltwo_Activity.class);
             // Sends only the children of the tapped parent catalog.
             intent.putParcelableArrayListExtra("mCatalogDataList",mCatalogDataList.get(position));
             startActivity(intent);
         }

     }

     @Override
     public void onDestroy() {
         // Cancels every request queued under this fragment's tag before destruction.
         VolleyUtils.getRequestQueue(getActivity()).cancelAll(tag);
         super.onDestroy();
     }

     /**
      * The host has to call this method itself, since it is not an override; it rebuilds the
      * groups from the current preferences.
      */
     public void onActivityResultCallBack(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode,resultCode,data);
         mCatalogindexList.clear();
         mCatalogDataList.clear();
         // Only the saved selection is reread; defaultList and productList stay as they were, and
         // the adapter is refreshed in place.
         splist=getSpList();
         changeMadapterData();
         myGridViewAdapter.notifyDataSetChanged();
     }

    /**
     *  动态加载数据,只是针对价格库的数据
     */

    private void changeMadapterData() {
         // Defaults come first, so their parent catalogs take the earliest grid positions.
         mDataList.clear();
         mDataList.addAll(defaultList);
         mDataList.addAll(splist);
        sortList();
    }

     /**
      * Groups mDataList by parent index, keeping each index in the order it is first seen. For
      * example, children with indexes A, B, A give two groups, [A1, A3] and [B2].
      */
     private void sortList() {
          for(int i = 0  ; i < mDataList.size() ; i++){
              if(!mCatalogindexList.contains(mDataList.get(i).getFatherIndex())){
                  mCatalogindexList.add(mDataList.get(i).getFatherIndex());
              }
          }
         for(int i = 0 ;i < mCatalogindexList.size() ; i++){
             // One empty group is created per distinct index before filling, so group j lines up
             // with index j.
             mCatalogDataList.add(new ArrayList<ProducLibChild>());
         }
         for(int i = 0 ; i < mDataList.size() ; i++ ){
             for(int j = 0 ;j < mCatalogindexList.size(); j++){
                 if(mCatalogindexList.get(j).equals(mDataList.get(i).getFatherIndex())){
                     mCatalogDataList.get(j).add(mDataList.get(i));
                 }
             }
         }

     }

     @Override
     public void onClick(View v) {
         switch (v.getId()) {
             case R.id.actile_not:
                 //再次加载数据
                 Reload();
                 break;
         }
     }

     private void Reload() {
         initData();
     }




     private class MyGridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Adds one cell after the groups for the "add more" entry.
            return mCatalogDataList.size() + 1;
        }
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // A new row is inflated only when no recycled view is given, and its holder is
                // stored as the tag for later reuse.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.product_lib_price_item, parent, false);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.price_textview);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_product_lib_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            if (position == mCatalogDataList.size()) {
                viewHolder.textView.setText("添加更多");
                // The image resource is cleared so that a recycled catalog icon does not show over
                // the add-more background.
                viewHolder.imageView.setImageResource(android.R.color.transparent);
                viewHolder.imageView.setBackgroundResource(R.drawable.productsubscribeadd);
            } else {
                // The cell's label and icon come from the first child, since every child in a
                // group shares the same parent name and index.
                if (mCatalogDataList.get(position) != null && mCatalogDataList.get(position).size() > 0) {
                    viewHolder.textView.setText(mCatalogDataList.get(position).get(0).getFatherName());
                    setImageView(viewHolder.imageView, mCatalogDataList.get(position).get(0).getFatherIndex());
                }
            }

            return convertView;
        }

         private class ViewHolder {
            TextView textView;
            ImageView imageView;

        }
    }




}
