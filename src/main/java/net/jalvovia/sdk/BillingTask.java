/*
 * Runnable that carries one of four billing steps, chosen by type, with host and payload cast per
 * step. Type 0 parses a JSON list of product ids, queries them all as in-app products and shows a
 * progress message. Types 1 and 2 call PaymentManager.startBilling with false and true. Any other
 * type (PurchaseQueryListener posts 3 through runOnUiThread) takes a product query result and
 * launches the purchase flow for its first product.
 */
package net.jalvovia.sdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.synorex.mini.GtMiniNative;
import net.synorex.resource.LanguageSetup;

import unnamed.ErrorThrower;
import unnamed.FixedList;
import unnamed.JsonConverter;
import unnamed.ListCopies;
import unnamed.ListFactory;
import unnamed.MultiCallback;
import unnamed.OneTimeOffer;
import unnamed.ProductEntryBuilder;
import unnamed.ProductInfo;
import unnamed.ProductParams;
import unnamed.ProductParamsBuilder;
import unnamed.ProductQuery;
import unnamed.ProductQueryResult;
import unnamed.PurchaseFlowParams;
import unnamed.QueryBuilder;
import unnamed.TypeRef;
import unnamed.UpdateParams;

public final class BillingTask implements Runnable {

    /**
     * Step selector: 0 queries a list, 1 and 2 start billing, and any other value launches a
     * purchase.
     */
    public final byte type;

    public final Object host;

    public final Object payload;

    public BillingTask(Object host, Object payload, byte type) {
        this.type = type;
        this.host = host;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                {
                PaymentManager manager = (PaymentManager)this.host;
                String json = (String)this.payload;
                JsonConverter converter = new JsonConverter();
                TypeRef listType = new StringListTypeToken();
                // StringListTypeToken supplies the generic List<String> type, so the converter
                // yields strings; for example '["a","b"]' becomes two 'inapp' product entries.
                List productIds = (List)converter.parse(json, new TypeRef<>(listType.type));
                ArrayList products = new ArrayList<>(productIds.size());
                for (String productId : (List<String>)productIds) {
                    ProductEntryBuilder entryBuilder = new ProductEntryBuilder();
                    entryBuilder.productId = productId;
                    entryBuilder.productType = "inapp";
                    products.add(entryBuilder.build());
                }
                QueryBuilder queryParams = new QueryBuilder((byte)25, false);
                queryParams.setProducts(products);
                ProductQuery request = queryParams.build();
                PaymentManager instance = PaymentManager.getInstance();
                // Reading LanguageSetup.instance forces its class to initialize, which sets a
                // native language before translate runs.
                LanguageSetup.instance.getClass();
                instance.showProgress(GtMiniNative.translate("Processing payment..."));
                manager.connection.queryProducts(request, new MultiCallback((byte)22));
            } break;
            case 1:
                ((PaymentManager)this.host).startBilling((String)this.payload, false);
                break;
            case 2:
                ((PaymentManager)this.host).startBilling((String)this.payload, true);
                break;
            default:
                {
                // host is the PurchaseQueryListener that received the query result; its owner
                // holds the requested product id in info and the PaymentManager.
                PurchaseRequest holder = ((PurchaseQueryListener)this.host).owner;
                    List products = ((ProductQueryResult)this.payload).products;
                    // An empty result means the id was not found: the toast names the requested
                    // id, progress is hidden and no purchase starts.
                    if (products.size() <= 0) {
                        PaymentManager instance = PaymentManager.getInstance();
                        LanguageSetup.instance.getClass();
                        String format = GtMiniNative.translate("No payment product found (%s)");
                        instance.showToast(String.format(format, holder.info));
                        PaymentManager.getInstance().hideProgress();
                    } else {
                        // Only the first product is used; if it has a one-time offer, its price
                        // text is reported to native code as recharge_initial before the flow
                        // starts.
                        OneTimeOffer offer = ((ProductInfo)products.get(0)).oneTimeOffer();
                        if (offer != null) {
                            GtMiniNative.callback_achievement("recharge_initial", offer.priceText);
                        }
                        ProductParamsBuilder paramsBuilder = new ProductParamsBuilder((byte)2);
                        ProductInfo product = (ProductInfo)products.get(0);
                        paramsBuilder.productDetails = product;
                        // The offer token is attached only when present, so a product without an
                        // offer goes through with its details alone.
                        if (product.oneTimeOffer() != null) {
                            product.oneTimeOffer().getClass();
                            String offerToken = product.oneTimeOffer().offerToken;
                            if (offerToken != null) {
                                paramsBuilder.offerToken = offerToken;
                            }
                        }
                        if (paramsBuilder.productDetails != null) {
                            FixedList paramsSource = ListFactory.of(new ProductParams(paramsBuilder));
                            ArrayList paramsList = new ArrayList(paramsSource);
                            boolean empty = paramsList.isEmpty();
                            if (!empty) {
                                int index = 0;

                                // Each params entry is checked, and a null one throws through
                                // ErrorThrower before any flow starts.
                                for(int size = paramsList.size(); index < size; ++index) {
                                    Object item = paramsList.get(index);
                                    if (item == null) {
                                        ErrorThrower.throwIllegalArgument("ProductDetailsParams cannot be null.");
                                        return;
                                    }
                                }

                                PurchaseFlowParams flowParams = new PurchaseFlowParams();
                                // packageNameSet is true only when the first product's JSON
                                // carries a non-empty packageName.
                                flowParams.packageNameSet = !empty && !(((ProductParams)paramsList.get(0)).product.json.optString("packageName").isEmpty());
                                int oldPurchaseGiven = TextUtils.isEmpty((CharSequence)null) && TextUtils.isEmpty((CharSequence)null) ? 0 : 1;
                                boolean noExternalId = TextUtils.isEmpty((CharSequence)null);
                                if (oldPurchaseGiven != 0 && !noExternalId) {
                                    ErrorThrower.throwIllegalArgument("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                                    return;
                                }

                                // The flow gets a fresh UpdateParams, no extra items and a copy of
                                // the params list; it is launched on the manager's activity and
                                // result code 0 is sent to native code.
                                flowParams.updateParams = new UpdateParams((byte)3);
                                flowParams.extraItems = new ArrayList();
                                flowParams.productParams = ListCopies.copyOf(paramsList);
                                PaymentManager manager = holder.manager;
                                manager.connection.launchPurchase(manager.activity, flowParams);
                                GtMiniNative.sendBillPurchaseResult(0);
                                return;
                            }
                            // Reached only when the params list is empty.
                            ErrorThrower.throwIllegalArgument("Details of the products must be provided.");
                        } else {
                            // Reached when the first product in the result is null.
                            ErrorThrower.throwIllegalArgument("ProductDetails is required for constructing ProductDetailsParams.");
                        }
                    }
                }
        }
    }
}
