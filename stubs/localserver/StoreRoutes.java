// Stand-in for the publisher server's order checks with the other stores (part of its server, not
// rebuilt): the delivery check /pay/callback (PayRoutes) confirms an Nstore (cid 20), Tstore (21)
// or Amazon (23) order with that store's record of it, as the publisher's server asks each store's
// server: Naver by the purchase token (its payment sequence, product and signature), T store by the
// transaction id (its receipt, product and T store app id), Amazon's receipt verification by the
// Amazon user and receipt id (its SKU). PayRoutes' codes: OK, NO_ORDER, OTHER_ORDER.
package localserver;

import com.amazon.sdktestclient.command.CommandBroker;
import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.Purchase;
import com.skplanet.dodo.IapPlugin;

import org.json.JSONObject;

public final class StoreRoutes {
    private StoreRoutes() {
    }

    public static void register() {
        PayRoutes.stores.put("20", StoreRoutes::nstore);
        PayRoutes.stores.put("21", StoreRoutes::tstore);
        PayRoutes.stores.put("23", StoreRoutes::amazon);
    }

    static int nstore(LocalServer.Request r) {
        Purchase p = NIAPHelper.purchase(r.param("token"));
        if (p == null) return PayRoutes.NO_ORDER;
        return p.getPaymentSeq().equals(r.param("orderId")) && p.getProductCode().equals(r.param("item"))
                && p.getSignature().equals(r.param("signdata")) ? PayRoutes.OK : PayRoutes.OTHER_ORDER;
    }

    static int tstore(LocalServer.Request r) {
        JSONObject p = IapPlugin.payment(r.param("orderId"));
        if (p == null) return PayRoutes.NO_ORDER;
        return p.optString("product_id").equals(r.param("item")) && p.optString("receipt").equals(r.param("signdata"))
                && p.optString("appid").equals(r.param("appid")) ? PayRoutes.OK : PayRoutes.OTHER_ORDER;
    }

    static int amazon(LocalServer.Request r) {
        String sku = CommandBroker.verify(r.param("amazon_id"), r.param("orderId"));
        if (sku == null) return PayRoutes.NO_ORDER;
        return sku.equals(r.param("item")) ? PayRoutes.OK : PayRoutes.OTHER_ORDER;
    }
}
