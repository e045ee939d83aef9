/*
 * Keeps the product catalogue in the shared FPXData store. Building the singleton fills that store
 * right away from the list saved in preferences, or from the local config when none is saved. init
 * then asks the server for the list, retrying failed requests 500 ms apart; a successful,
 * non-empty result replaces the store and is saved back to preferences, while exhausted retries
 * return whatever the store holds. The getters and lookups only read FPXData, so they return
 * cached or local data until a fetch succeeds.
 */
package com.obterex.sdk.fpx.platform.product;

import android.text.TextUtils;

import com.milavia.sdk.base.interfaces.ICommonCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.data.FPXProductData;
import com.obterex.sdk.fpx.core.utils.PreferenceTools;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.platform.api.PlatformApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ProductManager {

    private static ProductManager mInstance;

    static final int MAX_RETRY_COUNT = 3;
    /**
     * retryCount is never reset here, so the retry budget is shared by every init call over the
     * manager's lifetime.
     */
    int retryCount = 0;

    private ProductManager() {
        // Seeding in the constructor means getProductList has data before any network reply
        // arrives.
        localProductInit();
    }

    public static synchronized ProductManager getInstance() {
        if (mInstance == null) {
            mInstance = new ProductManager();
        }
        return mInstance;
    }

    //----------- 加载商品信息 -----------
    public void init(ICommonCallback<List<FPXProductData>> callback) {
        FunLog.d("[ProductManager|init] 开始拉取商品信息");
        // With no payment domain configured, the callback gets null and no request is made.
        if (BaseWrapperManager.getInstance().getHttpDomainUrl("payment").isEmpty()) {
            FunLog.d("[ProductManager|init] 未配置FPX Payment服务");
            callback.callback(null);
            return;
        }
        getProductListFromServices(callback);
    }

    private void getProductListFromServices(ICommonCallback<List<FPXProductData>> callback){
        PlatformApi.getProductList(res -> {
            // A response code of 1 counts as success; any other code takes the retry path.
            if (res.code != 1) {
                if(retryCount < MAX_RETRY_COUNT ){
                    FunLog.d("[ProductManager|init] 拉取商品列表失败 开始重试 retryCount："+retryCount);
                    // The counter is raised only after the new request has been sent, so failures
                    // at counts 0, 1 and 2 each schedule one more try, and the failure after that
                    // falls back to the cached list.
                    ThreadUtil.runOnUI(()->{
                        getProductListFromServices(callback);
                        retryCount ++;
                    },500);
                }else {
                    FunLog.d("[ProductManager|init] 拉取商品列表失败 检查服务是否正常");
                    // Retries exhausted: fall back to the cached product list
                    callback.callback(FPXData.getInstance().getProductList());
                }
            } else {
                FunLog.d("[ProductManager|init] 拉取商品列表成功："+res.data.toString());
                // The callback runs before refreshProductList, so code inside it that reads
                // FPXData still sees the previous list.
                callback.callback(res.data);
                refreshProductList(res.data);
            }
        });
    }

    // Loads the saved product list, or the local config when nothing is saved
    private void localProductInit() {
        // parseProductList turns a null or empty array into an empty list, which triggers the
        // local-config fallback below.
        List<FPXProductData> productList = parseProductList(FunJson.toJArray(PreferenceTools.getString("fpx_product_list", "")));
        if (productList.isEmpty()) {
            FunLog.d("[ProductManager|init] 开启local product缓存");
            productList = parseProductList(BaseWrapperManager.getInstance().getProductLocalConfig());
        }
        FPXData.getInstance().setProductList(productList);
    }

    public void saveProductListToLocal(List<FPXProductData> productList) {
        // Null or empty lists are never written, so a saved catalogue is not replaced by an empty
        // one.
        if (productList != null && !productList.isEmpty()) {
            PreferenceTools.saveString("fpx_product_list", FunJson.toString(productList));
        }
    }

    private void refreshProductList(List<FPXProductData> productList) {
        if (null != productList && !productList.isEmpty()) {
            FPXData.getInstance().setProductList(productList);
            saveProductListToLocal(productList);
        }
    }

    public List<FPXProductData> getProductList() {
        return FPXData.getInstance().getProductList();
    }

    public void getProductList(OnProductCallback callback) {
        List<FPXProductData> productList = FPXData.getInstance().getProductList();
        // When the store is empty, one request is made without retries; on failure the callback
        // gets the same empty list.
        if (productList.isEmpty()) {
            PlatformApi.getProductList(res -> {
                if (res.code == 1 && res.data != null) {
                    callback.onResult(res.data);
                } else {
                    callback.onResult(productList);
                }
            });
        } else {
            if (callback != null) {
                callback.onResult(productList);
            }
        }
    }

    public FPXProductData getFPXProduct(String productId) {
        return FPXData.getInstance().getProduct(productId);
    }

    public FPXProductData getFPXProductByOutId(String p3productId) {
        List<FPXProductData> productList = FPXData.getInstance().getProductList();
        // Linear scan that returns the first product whose outProductId matches; TextUtils.equals
        // treats two nulls as equal and a null against text as unequal.
        for (FPXProductData product : productList) {
            if (TextUtils.equals(p3productId, product.getOutProductId())) {
                return product;
            }
        }
        return null;
    }

    private List<FPXProductData> parseProductList(JSONArray productsJArr) {
        List<FPXProductData> productList = new ArrayList<>();
        if (null == productsJArr || productsJArr.length() == 0) {
            FunLog.e("productList is empty");
        } else {
            for (int i = 0; i < productsJArr.length(); i++) {
                FPXProductData product = new FPXProductData();
                product.parseJson(productsJArr.optJSONObject(i));
                // Entries that fail isLegal are dropped, so an array of three with one illegal
                // product gives a list of two.
                if (product.isLegal()) {
                    productList.add(product);
                }
            }
        }
        return productList;
    }

    public interface OnProductCallback {
        void onResult(List<FPXProductData> productList);
    }
}
