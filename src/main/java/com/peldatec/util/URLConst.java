/*
 * Maps each named link to a fixed web address or a printf-style template, and hands it out through
 * getUrl, which rewrites any address containing the artanis backend /app/ path to a dev, QA or
 * stage path according to EnvConst.FbCaramelEnvironment. Each constant keeps its raw string in
 * url, set once by the constructor. The wiki entries are built during class initialization by
 * appending article paths to FB_WIKI_BASE, so that constant must stay above them. Entries holding
 * %s placeholders are filled through getUrl(String...), which applies the environment rewrite
 * first and the formatting second. getRunPaymentsAchEnvironmentUrl picks between the Run Payments
 * ACH panel and its dev twin using a separate environment setting.
 */
package com.peldatec.util;

/**
 * The URL links live for various product information.
 */
public enum URLConst {
    //********** Static Links **********
    // Wiki/Article - Update/Release Notes
    FB_MANUAL_DOWNLOAD_AND_RELEASE_NOTES("https://help.vendor.example/advanced/s/article/Release-Notes"),
    // Installer file download, formatted with two path segments
    FB_INSTALLER_FILE_DOWNLOAD("https://files.vendor.example/%s/%s"),
    // Wiki/Article - Update
    FB_UPDATE_FISHBOWL("https://help.vendor.example/advanced/s/article/Update-Vendor"),
    // Customer Support
    FB_SUPPORT("https://www.vendor.example/support"),
    // Customer Support
    FB_SUPPORT_AU("https://www.vendor-au.example/about-us/support/"),
    // Training
    FB_TRAINING("https://www.vendor.example/training"),
    // Training
    FB_TRAINING_AU("https://www.vendor-au.example/training"),
    // Products
    FB_PRODUCTS("https://www.vendor.example/products"),
    // Products
    FB_PRODUCTS_AU("https://www.vendor-au.example/products"),
    // Products Inventory Page
    FB_PRODUCTS_FBI("https://www.vendor.example/products/vendor-inventory"),
    // Products Inventory Page
    FB_PRODUCTS_FBI_AU("https://www.vendor-au.example/products/vendor-inventory"),
    // Request a Demo
    FB_DEMO("https://www.vendor.example/demo/"),
    // Renew Support Plan
    FB_SUPPORT_RENEWAL("https://www.vendor.example/sales/renew/?key="),
    // Purchase Additional Users
    FB_PURCHASE_USERS("https://www.vendor.example/sales/users/?key="),
    // Plugin Terms of Service
    FB_PLUGIN_AGREEMENT("https://www.vendor.example/company/legal/plugin-terms-of-service/"),
    // Custom Reports
    FB_REPORT_CUSTOMIZATION("https://www.vendor.example/support/reports-customization/"),
    // Customer portal
    FB_MY_FISHBOWL("https://portal.vendor.example/s/login/?ec=302&startURL=%2Fs%2F"),
    // AU customer portal
    FB_AU_MY_FISHBOWL("https://portal-au.vendor.example/portal"),
    // Website
    FB_AU("https://www.vendor-au.example"),
    // Website
    FB_US("https://www.vendor.example"),
    // Store
    FB_STORE("https://shop.vendor.example"),
    // Quickbooks App Store
    FB_STORE_QBO("https://quickbooks.intuit.com/partners/irp/?cid=irp-32292"),
    // AU Updates page
    FB_DOWNLOAD_PAGE_AU("https://www.vendor-au.example/updates"),
    // Download Page
    FB_DOWNLOAD_UPDATES("https://files.vendordev.example/updates"),
    // Update Logging Server
    FB_LOG_UPDATES("https://artanis.vendordev.example/app/update-log.php"),
    // Customer Industry Logging Server
    FB_LOG_CUSTOMER_INDUSTRY("https://artanis.vendordev.example/app/customer-industry-log.php"),
    // Available Version Checking Server
    FB_AVAILABLE_VERSIONS("https://artanis.vendordev.example/app/check-version.php"),
    // Download Location Provider
    FB_DOWNLOAD_LOCATION("https://artanis.vendordev.example/app/download-location.php"),
    // Video Training
    FB_TRAINING_VIDEOS("https://www.vendor.example/training/training-videos"),
    // AU Video Training
    FB_TRAINING_VIDEOS_AU("https://www.vendor-au.example/training-videos"),
    // Add Users
    FB_ADD_USERS("https://www.vendor.example/products/add_users"),
    // Remote Assist
    FB_REMOTE_ASSIST("https://www.vendor.example/support/additional-tools/remote-assist/"),
    // AU Remote Assist
    FB_REMOTE_ASSIST_AU("https://apac.vendor.example/s/remote-assist/"),
    // Web Client
    FB_WEB_CLIENT("http://www.vendorconnect.example/webclient.zip"),
    // JS Lint Check
    FB_JS_LINT_CHECK("http://www.vendorconnect.example/eslint/"),
    // Automatic activation
    FB_ACTIVATE_AUTO("https://artanis.vendordev.example/app/autoactivate.php"),
    // Activate SDK
    FB_ACTIVATE_SDK("https://artanis.vendordev.example/app/integrated-app.php"),
    // Feature usage log
    FB_FEATURE_LOG("https://artanis.vendordev.example/app/feature-log.php"),
    // Query Statistics Log Saving Call
    FB_QUERY_LOG("https://artanis.vendordev.example/app/query-log.php"),
    // Check Feature for Callback
    FB_FEATURE_CHECK("https://artanis.vendordev.example/app/feature-check.php"),
    // Check Feature Data
    FB_FEATURE_DATA("https://artanis.vendordev.example/app/feature-data.php"),
    // Check AM for Client
    FB_ACCOUNT_MANAGER("https://artanis.vendordev.example/app/account-manager.php"),
    // Request Support Login Credentials server
    FB_SUPPORT_LOGIN("https://artanis.vendordev.example/app/support-login.php"),
    // Register company with Artanis call
    FB_REGISTER_COMPANY("https://artanis.vendordev.example/app/register-company.php"),
    // Save bug report/ crash report with Artanis call
    FB_REPORT_BUG("https://artanis.vendordev.example/app/bug_report.php"),
    // Licensing and Contract Status of Support Plan Server
    FB_LICENSE_CONTRACT_STATUS("https://artanis.vendordev.example/app/license-check.php"),
    // Subscription check call
    FB_SUBSCRIPTION_CHECK("https://artanis.vendordev.example/app/subscription-check.php"),
    // What's New pages
    FB_WHATS_NEW_PAGES("https://vendorconnect.example/vendor-whats-new/%s"),
    // Data for logging client events
    FB_UPLOAD_PROPERTIES("https://artanis.vendordev.example/app/upload.properties"),
    // Plugin Check for updates internal call
    FB_PLUGIN_UPDATES("http://vendorconnect.example:81/plugins/available"),
    // Plugin updates available link in UI
    FB_PLUGIN_UPDATES_LIST("http://vendorconnect.example:81/plugins/updates"),
    // Plugin data server
    FB_PLUGIN_DATA("https://artanis.vendordev.example/app/plugin-data.php"),
    // License renewal
    FB_RENEW_LICENSE("https://artanis.vendordev.example/app/renew-license.php"),
    // Patch Check Server
    FB_PATCH_CHECK("http://files.vendor.example/patch/security-patches.php"),
    // QuickBooks Online OAuth callback
    FB_QBO_CALLBACK("https://vendorconnect.example/qbo/callback.php"),
    // Help site Wiki URLs
    FB_WIKI_BASE("https://help.vendor.example/advanced/s"),
    FB_WIKI_MAIN_PAGE(FB_WIKI_BASE.getUrl() + "/article/Home"),
    FB_WIKI_SUPPORT(FB_WIKI_BASE.getUrl() + "/article/Support"),
    FB_WIKI_GETTING_STARTED(FB_WIKI_BASE.getUrl() + "/article/Getting-Started"),
    FB_WIKI_MODULE_OPTIONS(FB_WIKI_BASE.getUrl() + "/article/Module-Options"),
    FB_WIKI_ERROR_CODE(FB_WIKI_BASE.getUrl() + "/article/Support#Troubleshooting"),
    FB_WIKI_IMPLEMENTATION_GUIDE(FB_WIKI_BASE.getUrl() + "/article/Implementation-Guide"),
    FB_WIKI_PAYMENT_GATEWAY_API_KEYS(FB_WIKI_BASE.getUrl() + "/article/Vendor-Payments#Edit_API_Keys"),
    FB_WIKI_CONNECTION_TROUBLESHOOTING(FB_WIKI_BASE.getUrl() + "/article/Support#Client_is_Unable_to_Connect_to_Database"),
    FB_WIKI_QUICKBOOKS_CONNECTION_TROUBLESHOOTING(FB_WIKI_BASE.getUrl() + "/article/QuickBooks#General_Connection_troubleshooting_steps"),
    FB_WIKI_INVENTORY_DASHBOARD(FB_WIKI_BASE.getUrl() + "/article/Inventory-Dashboard"),
    FB_WIKI_MANUFACTURING_DASHBOARD(FB_WIKI_BASE.getUrl() + "/article/Manufacturing-Dashboard"),
    FB_WIKI_PURCHASING_DASHBOARD(FB_WIKI_BASE.getUrl() + "/article/Purchasing-Dashboard"),
    FB_WIKI_SALES_DASHBOARD(FB_WIKI_BASE.getUrl() + "/article/Sales-Dashboard"),
    FB_WIKI_BI_REPORT(FB_WIKI_BASE.getUrl() + "/article/BI-Report"),
    FB_WIKI_BI_EDITOR(FB_WIKI_BASE.getUrl() + "/article/BI-Editor"),
    FB_WIKI_PLUGIN(FB_WIKI_BASE.getUrl() + "/article/Plugin"),
    FB_WIKI_MY_FISHBOWL(FB_WIKI_BASE.getUrl() + "/article/My-Vendor"),
    FB_WIKI_ACCOUNTING_INTEGRATION(FB_WIKI_BASE.getUrl() + "/article/Accounting-Integration"),
    FB_WIKI_BILL_OF_MATERIALS(FB_WIKI_BASE.getUrl() + "/article/Bill-of-Materials"),
    FB_WIKI_CALENDAR(FB_WIKI_BASE.getUrl() + "/article/Calendar"),
    FB_WIKI_CARRIER(FB_WIKI_BASE.getUrl() + "/article/Carrier"),
    FB_WIKI_CLASS(FB_WIKI_BASE.getUrl() + "/article/Class"),
    FB_WIKI_COMPANY(FB_WIKI_BASE.getUrl() + "/article/Company"),
    FB_WIKI_CONSIGNMENT(FB_WIKI_BASE.getUrl() + "/article/Consignment"),
    FB_WIKI_CUSTOMER(FB_WIKI_BASE.getUrl() + "/article/Customer"),
    FB_WIKI_CUSTOM_FIELD(FB_WIKI_BASE.getUrl() + "/article/Custom-Field"),
    FB_WIKI_CURRENCY(FB_WIKI_BASE.getUrl() + "/article/Currency"),
    FB_WIKI_DATA(FB_WIKI_BASE.getUrl() + "/article/Data"),
    FB_WIKI_DISCOUNT(FB_WIKI_BASE.getUrl() + "/article/Discount"),
    FB_WIKI_INVENTORY(FB_WIKI_BASE.getUrl() + "/article/Inventory"),
    FB_WIKI_LOCATION(FB_WIKI_BASE.getUrl() + "/article/Location"),
    FB_WIKI_LOCATION_GROUP(FB_WIKI_BASE.getUrl() + "/article/Location-Group"),
    FB_WIKI_PAYMENT_GATEWAY(FB_WIKI_BASE.getUrl() + "/article/Payment-Gateway"),
    FB_WIKI_MONITOR(FB_WIKI_BASE.getUrl() + "/article/Monitor"),
    FB_WIKI_MANUFACTURE_ORDER(FB_WIKI_BASE.getUrl() + "/article/Manufacture-Order"),
    FB_WIKI_PART(FB_WIKI_BASE.getUrl() + "/article/Part"),
    FB_WIKI_PAYMENT_VIEWER(FB_WIKI_BASE.getUrl() + "/article/Payment-Viewer"),
    FB_WIKI_PICKING(FB_WIKI_BASE.getUrl() + "/article/Picking"),
    FB_WIKI_PURCHASE_ORDER(FB_WIKI_BASE.getUrl() + "/article/Purchase-Order"),
    FB_WIKI_PRICING(FB_WIKI_BASE.getUrl() + "/article/Pricing-Rule"),
    FB_WIKI_PRODUCT(FB_WIKI_BASE.getUrl() + "/article/Product"),
    FB_WIKI_PROPERTY(FB_WIKI_BASE.getUrl() + "/article/Property"),
    FB_WIKI_RECEIVING(FB_WIKI_BASE.getUrl() + "/article/Receiving"),
    FB_WIKI_REPORTS(FB_WIKI_BASE.getUrl() + "/article/Reports"),
    FB_WIKI_RMA(FB_WIKI_BASE.getUrl() + "/article/RMA"),
    FB_WIKI_SHIPPING(FB_WIKI_BASE.getUrl() + "/article/Shipping"),
    FB_WIKI_SCHEDULE(FB_WIKI_BASE.getUrl() + "/article/Schedule"),
    FB_WIKI_SALES_ORDER(FB_WIKI_BASE.getUrl() + "/article/Sales-Order"),
    FB_WIKI_TAX_RATE(FB_WIKI_BASE.getUrl() + "/article/Tax-Rate"),
    FB_WIKI_PAYMENT_TERMS(FB_WIKI_BASE.getUrl() + "/article/Payment-Terms"),
    FB_WIKI_DASHBOARD(FB_WIKI_BASE.getUrl() + "/article/Dashboard"),
    FB_WIKI_TRANSFER_ORDER(FB_WIKI_BASE.getUrl() + "/article/Transfer-Order"),
    FB_WIKI_UNIT_OF_MEASURE(FB_WIKI_BASE.getUrl() + "/article/Unit-of-Measure"),
    FB_WIKI_USER_GROUP(FB_WIKI_BASE.getUrl() + "/article/User-Group"),
    FB_WIKI_USER(FB_WIKI_BASE.getUrl() + "/article/User"),
    FB_WIKI_VENDOR(FB_WIKI_BASE.getUrl() + "/article/Vendor"),
    FB_WIKI_WORK_ORDER(FB_WIKI_BASE.getUrl() + "/article/Work-Order"),
    FB_WIKI_SETTINGS(FB_WIKI_BASE.getUrl() + "/article/Settings"),
    // Google URLs
    FB_GOOGLE_CONNECTION("https://oauth2.googleapis.com/"),
    // Microsoft URLs
    FB_MICROSOFT_CONNECTION("https://graph.microsoft.com/v1.0/"),
    // Microsoft URLs
    FB_MICROSOFT_AUTHENTICATION("https://login.microsoftonline.com/common/oauth2/v2.0/"),
    // Xero URLs
    FB_XERO_CONNECTION("https://api.xero.com/api.xro/2.0/"),
    /**
     * This address lacks the backend /app/ prefix, so getUrl returns it unchanged in every
     * environment.
     */
    FB_XERO_CALLBACK("https://vendorconnect.example/xero-oauth2/callback.php"),

    //********** Custom URL's for Supported Merchant Services  **********
    // Intuit and Authorize.net Merchant Services
    EXT_MS_QB("http://payments.intuit.com/"),
    FB_MS_QB("https://www.vendor.example/products/merchant-services/intuit-merchant-service"),
    EXT_MS_AN("http://www.authorize.net"),
    FB_MS_AN("http://reseller.authorize.net/application/9155/"),
    // Stripe Merchant Service
    EXT_MS_STRIPE("https://stripe.com/"),
    /**
     * Same string as EXT_MS_STRIPE but a separate constant: getUrl returns equal strings, while
     * the two constants compare unequal, so code that branches on the constant must handle both.
     */
    FB_MS_STRIPE("https://stripe.com/"),
    // PayPal Merchant Service
    EXT_MS_PAYPAL("https://paypal.com/"),
    FB_MS_PAYPAL("https://developer.paypal.com/"),
    // Clover Connect Merchant Service
    EXT_MS_CLOVER_CONNECT("https://cardconnect.com/partner/fishbowl"),
    /**
     * EXT_MS_CLOVER_CONNECT, FB_MS_CLOVER_CONNECT and both Run Payments merchant entries below all
     * hold this same address.
     */
    FB_MS_CLOVER_CONNECT("https://cardconnect.com/partner/fishbowl"),
    // Run Payments
    EXT_MS_RUN_PAYMENTS("https://cardconnect.com/partner/fishbowl"),
    FB_MS_RUN_PAYMENTS("https://cardconnect.com/partner/fishbowl"),
    // Stax Pay
    EXT_STAX_PAY_LOGOUT("https://app.staxpayments.com/#/logout"),
    /**
     * The Stax endpoints sit on hosts outside the backend /app/ path, so the environment switch in
     * getUrl never alters them.
     */
    EXT_STAX_PAY_CHARGE("https://apiprod.fattlabs.com/charge"),
    EXT_STAX_PAY_VOID_OR_REFUND("https://apiprod.fattlabs.com/transaction/%s/void-or-refund"),
    EXT_STAX_PAY_ENROLL_MERCHANT("https://apiprod.fattlabs.com/admin/enroll"),
    EXT_STAX_PAY_ENROLL_FISHBOWL("https://staxpayments.com/partner/fishbowl-enroll"),
    EXT_STAX_PAY_GET_SELF("https://apiprod.fattlabs.com/self"),
    /**
     * Same one-argument pattern as the void-or-refund template; the single value lands between
     * /merchant/ and /registration.
     */
    EXT_STAX_PAY_GET_MERCHANT_REGISTRATION_DATA("https://apiprod.fattlabs.com/merchant/%s/registration"),
    /**
     * Filled by getUrl(String...) with one value, which lands after #/bill/ inside the fragment
     * part of the link.
     */
    EXT_STAX_PAY_NOW_LINK("https://app.staxpayments.com/#/bill/%s"),
    EXT_STAX_PAY_CUSTOMER("https://apiprod.fattlabs.com/customer"),
    EXT_STAX_PAY_INVOICE("https://apiprod.fattlabs.com/invoice"),
    EXT_STAX_PAY_TRANSACTION("https://apiprod.fattlabs.com/transaction"),
    // Payments
    FB_FISHBOWL_PAYMENTS_ENROLL("https://enroll.vendor.example/"),
    FB_FISHBOWL_PAYMENTS_LOGIN("https://pay.vendor.example/"),
    FB_FISHBOWL_PAYMENTS_ACCOUNT_STATUS("https://vendorconnect.example/vendor-pay/account-status.php?id=%s"),
    FB_FISHBOWL_PAYMENTS_ENROLL_MERCHANT("https://vendorconnect.example/vendor-pay/enroll-merchant.php"),
    FB_FISHBOWL_PAYMENTS_CREDIT_CARD_PANEL("https://vendorconnect.example/vendor-pay/credit-card-panel.html"),
    FB_FISHBOWL_PAYMENTS_ACH_PANEL("https://vendorconnect.example/vendor-pay/ach-panel.html"),
    FB_FISHBOWL_PAYMENTS_SIGNUP("https://vendorconnect.example/vendor-pay/dashboard.html"),
    // Run Payments
    FB_RUN_PAYMENTS_CREDIT_CARD_PANEL("https://vendorconnect.example/run-payments/credit-card-panel.html"),
    FB_RUN_PAYMENTS_ACH_PANEL("https://vendorconnect.example/run-payments/ach-panel.html"),
    /**
     * Dev twin of FB_RUN_PAYMENTS_ACH_PANEL. getRunPaymentsAchEnvironmentUrl returns this one when
     * the Run Payments environment is DEV.
     */
    FB_RUN_PAYMENTS_ACH_PANEL_DEV("https://vendorconnect.example/dev-run-payments/ach-panel.html"),
    /**
     * No helper in this enum switches to this dev credit card panel, so callers must choose it
     * themselves.
     */
    FB_RUN_PAYMENTS_CREDIT_CARD_PANEL_DEV("https://vendorconnect.example/dev-run-payments/credit-card-panel.html"),
    EXT_RUN_PAYMENTS("https://javelin.runpayments.io/api/v1/"),
    EXT_RUN_PAYMENTS_SIGNUP("https://partner.runpayments.io/ords/f?p=255:18:::::P18_HAP_KEY:YOUR_HAP_KEY"),
    EXT_RUN_PAYMENTS_LOGIN("https://merchant.runpayments.io/"),
    // Square
    EXT_MS_SQUARE("https://square.com/"),
    FB_MS_SQUARE("https://square.com/"),
    // Intuit Payments
    EXT_INTUIT_PAYMENTS("https://www.vendor.example/fb/quickbooks-payments-sign-up/"),
    FB_INTUIT_PAYMENTS("https://www.vendor.example/fb/quickbooks-payments-sign-up/"),
    // Pinch Payments
    FB_PINCH_PAYMENTS_CREDIT_CARD_PANEL("https://vendorconnect.example/pinch-payments/credit-card-panel.html"),
    EXT_PINCH_PAYMENTS_SIGNUP("https://app.getpinch.com.au/RegisterV2?hsCtaAttrib=201096723516"),
    /**
     * Signup and login share the identical address.
     */
    EXT_PINCH_PAYMENTS_LOGIN("https://app.getpinch.com.au/RegisterV2?hsCtaAttrib=201096723516"),

    //********** Custom URL's for Supported Tracking Services **********
    // UPS
    EXT_TRACKING_UPS("http://wwwapps.ups.com/WebTracking/processInputRequest"),
    // FedEx
    EXT_TRACKING_FEDEX("https://www.fedex.com/fedextrack/summary"),
    // USPS
    EXT_TRACKING_USPS("https://tools.usps.com/go/TrackConfirmAction"),

    //********** Custom URL's for Supported Map Services **********
    // Google Maps
    EXT_MAP_GOOGLE("http://maps.google.com/maps"),
    // Mapquest
    EXT_MAP_MAPQUEST("http://www.mapquest.com/maps"),
    // Yahoo Maps
    EXT_MAP_YAHOO("http://maps.yahoo.com/index.php"),

    //********** Real Time Chat options **********
    CHAT_URL("https://www.vendorconnect.example/chat/chat.properties"),
    /**
     * The semicolon ends the constant list; it is required because a field, a constructor and
     * methods follow.
     */
    CHAT_URL_AU("https://www.vendorconnect.example/chat/chat-au.properties");

    /**
     * Raw address or template as declared, never modified. The environment rewrite and formatting
     * build new strings on each call and leave this field as it is.
     */
    private final String url;

    /**
     * Enum constructors are implicitly private, so only the constants above create instances.
     */
    URLConst(final String url) {
        this.url = url;
    }

    /**
     * Returns the url, redirecting the backend service path to the DEV, QA or STAGE flavor
     * according to the configured environment.
     */
    public String getUrl() {
        // Calls EnvConst.FbCaramelEnvironment.getString() on every call instead of storing the
        // result here. Matching is exact and case-sensitive, so a value such as "dev" falls
        // through to default. A switch on a null String throws NullPointerException, so the
        // setting must yield a non-null string.
        return switch (EnvConst.FbCaramelEnvironment.getString()) {
            case "DEV"   -> url.replace("https://artanis.vendordev.example/app/", "https://artanis.vendordev.example/app-caramel-dev/");
            case "QA"    -> url.replace("https://artanis.vendordev.example/app/", "https://artanis.vendordev.example/app-caramel-qa/");
            case "STAGE" -> url.replace("https://artanis.vendordev.example/app/", "https://artanis.vendordev.example/app-caramel-stage/");
            // Any other value returns the stored string itself, with no rewrite.
            default -> url;
        };
    }

    /**
     * Chooses the ACH panel by EnvConst.RunPaymentsEnvironment, a setting separate from the one
     * getUrl reads. Both paths still go through getUrl, which leaves these addresses unchanged
     * because they lack the backend /app/ prefix.
     */
    public static String getRunPaymentsAchEnvironmentUrl() {
        // The literal goes first in equals, so a null setting selects the non-dev panel instead of
        // throwing.
        if ("DEV".equals(EnvConst.RunPaymentsEnvironment.getString())) {
            return FB_RUN_PAYMENTS_ACH_PANEL_DEV.getUrl();
        } else {
            return FB_RUN_PAYMENTS_ACH_PANEL.getUrl();
        }
    }

    /**
     * Generates the parameterized url passed in by the params
     */
    public String getUrl(String ...params) {
        return this.getUrl().formatted((Object[]) params);
    }
}
