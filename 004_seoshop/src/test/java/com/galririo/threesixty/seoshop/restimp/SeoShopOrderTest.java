/*
 * Walks one order through its life on the shared stub server. It lists orders by customer, by page
 * and by order number, then reads details and changes status. It then adds and removes a meta
 * field and marks the invoice paid. The steps sit in one method because each reads what the
 * earlier ones left on the server, such as the status set on order 91.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.CustomOrderStatus;
import com.galririo.threesixty.seoshop.Invoice;
import com.galririo.threesixty.seoshop.Order;
import com.galririo.threesixty.seoshop.OrderDetails;
import com.galririo.threesixty.seoshop.OrderMetaField;
import com.galririo.threesixty.seoshop.customer.SeoOrderDetailsReq;
import org.junit.Test;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Orders and invoices through SeoShopApiRestImp (and SeoshopApiRestImpV2 for the invoice mail,
 * which only V2 sends) against the SeoShop stand-in.
 */
public class SeoShopOrderTest extends SeoShopStubTestBase {

    @Test
    public void listsUpdatesAndInvoicesOrders() throws Exception {
        assertEquals(Arrays.asList(90, 91), api.getOrders(session, 7).stream().map(Order::getId).collect(Collectors.toList()));
        SeoOrderDetailsReq page = new SeoOrderDetailsReq();
        page.setCustomerId(7);
        // Page size 1 with page 2 selects the second of customer 7's two orders, so the expected
        // id is 91 rather than 90.
        page.setPageSize(1);
        page.setPageNum(2);
        assertEquals(Integer.valueOf(91), api.getOrders(session, page).get(0).getId());
        assertEquals(Integer.valueOf(90), api.getOrders(session, "ORD00090").get(0).getId());

        OrderDetails details = api.getOrderDetails(session, 91);
        assertEquals("processing_awaiting_shipment", details.getStatus());
        assertEquals(1, details.getProducts().getResource().getEmbedded().size());
        assertEquals(2, details.getProducts().getResource().getEmbedded().get(0).getQuantityOrdered());
        Invoice invoice = details.getInvoices().getResource().getEmbedded().get(0);
        assertEquals("INV00096", invoice.getNumber());

        details.setStatus("completed_shipped");
        details.setShipmentStatus("shipped");
        assertEquals("completed_shipped", api.updateOrderStatus(session, details).getStatus());
        // The shipment status is read back from the server instead of from the update's return
        // value, which shows it was stored.
        assertEquals("shipped", api.getOrderDetails(session, 91).getShipmentStatus());
        assertEquals(Arrays.asList("Waiting for supplier", "Gift wrapped"), api.getCustomOrderStatuses(session).stream()
                .map(CustomOrderStatus::getTitle).collect(Collectors.toList()));

        OrderMetaField field = new OrderMetaField();
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("key", "gift");
        value.put("value", "yes");
        // The field is sent under the singular key "orderMetafield", while the read-back list
        // arrives under the plural "orderMetafields".
        field.setField("orderMetafield", value);
        api.addOrderMetaFields(session, 91, field);
        List<?> fields = (List<?>) api.getOrderMetaFields(session, 91).getFields().get("orderMetafields");
        assertEquals(1, fields.size());
        // The id assigned by the server comes from the read-back map, since the field that was
        // added carried none.
        api.deleteOrderMetaFields(session, 91, (Integer) ((Map<?, ?>) fields.get(0)).get("id"));
        assertTrue(((List<?>) api.getOrderMetaFields(session, 91).getFields().get("orderMetafields")).isEmpty());

        assertEquals("paid", api.updateInvoiceStatus(session, invoice, "paid").getInvoice().getStatus());
        // The session's extra API keys are reset before the SeoshopApiRestImpV2 call, since that
        // client also tries extra keys besides the session's own, as SeoshopApiRestImpV2Test
        // shows.
        session.setExtraApiKeys(null, false);
        assertTrue(new SeoshopApiRestImpV2().updateSendingInvoiceMail(session, invoice).getInvoice().isDoNotifyPaid());
    }
}
