// Plain stand-in for the payment gateway (a billing service this project does not rebuild), not the real gateway:
// it lists payment options from data/pay_options.csv, hands out the public half of an RSA key pair made in memory,
// and answers every transaction as unpaid ("Aborted") unless a test called StubServer.gatewayApproves(true).
package stubserver;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.security.*;
import java.util.*;
import javax.crypto.Cipher;
import stubserver.StubServer.Answer;
import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.stream.Collectors.*;
import static stubserver.StubServer.*;

/**
 * init must run before route: it sets the options, the RSA keys and the first tracking number, and
 * later calls do nothing. initTrans decrypts enc_val with the private half of the key that
 * GetRSA.php serves, records the order under its order_id, replacing any earlier record for that
 * id, and answers with a 302 to the redirect or cancel URL, carrying the result fields as a query
 * string.
 */
final class Gateway {
  static volatile boolean approves;
  static KeyPair keys;
  static List<String[]> options; // payOpt, payOptDesc, cardName, cardType, dataAcceptedAt, status
  static final Map<String, String[]> orders = new HashMap<>(); // order_id -> {status, amount, currency, tracking_id}
  static long tracking;

  static synchronized void init(Path dir) {
    if (keys != null) return;
    try {
      KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
      g.initialize(2048);
      options = Backend.csv(dir.resolve("pay_options.csv"));
      tracking = 310000000000L + Backend.RND.nextInt(1_000_000_000);
      keys = g.generateKeyPair();
    } catch (GeneralSecurityException e) { throw new IllegalStateException(e); }
  }

  static void approve(boolean yes) { approves = yes; }

  /** What the gateway recorded for an order: {status, amount, currency, tracking_id}, or null. */
  static String[] record(String orderId) { return orders.get(orderId); }

  /** Answers the gateway's paths; null for any other path. */
  static Answer route(String path, Map<String, String> p) {
    switch (path) {
      case "/transaction/transaction.do": {
        if (!"getJsonDataVault".equals(p.get("command"))) return new Answer(400, JSON, obj("status", "error", "message", "Unknown command."), null, null);
        Map<String, List<String[]>> by = options.stream().collect(groupingBy(o -> o[0], LinkedHashMap::new, toList()));
        return Backend.json("{\"payOptions\":[" + by.values().stream().map(l -> obj("payOpt", l.get(0)[0], "payOptDesc", l.get(0)[1]).replaceFirst("}$", ",\"cardsList\":[")
            + l.stream().map(o -> obj("cardName", o[2], "cardType", o[3], "payOptType", o[0], "payOptDesc", o[1], "dataAcceptedAt", o[4], "status", o[5]))
            .collect(joining(",")) + "]}").collect(joining(",")) + "]}");
      }
      case "/apk/GetRSA.php": return new Answer(200, TEXT, Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()), null, null);
      case "/transaction/initTrans": return initTrans(p);
      default: return null;
    }
  }

  static Answer initTrans(Map<String, String> p) {
    String oid = p.getOrDefault("order_id", "").trim(), enc = p.getOrDefault("enc_val", ""), amount, currency;
    if (oid.isEmpty()) return bad("order_id is missing.");
    try {
      if (enc.contains("%")) enc = java.net.URLDecoder.decode(enc, UTF_8);
      Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      c.init(Cipher.DECRYPT_MODE, keys.getPrivate());
      Map<String, String> plain = form(new String(c.doFinal(Base64.getMimeDecoder().decode(enc.replace(' ', '+'))), UTF_8), UTF_8, new HashMap<>());
      amount = plain.getOrDefault("amount", "").trim();
      currency = plain.getOrDefault("currency", "").trim();
      if (new BigDecimal(amount).signum() <= 0) throw new NumberFormatException();
    } catch (GeneralSecurityException | IllegalArgumentException e) {
      return bad("enc_val is missing, cannot be decrypted or has no valid amount.");
    }
    boolean ok = approves;
    String base = p.getOrDefault(ok ? "redirect_url" : "cancel_url", "").trim(), tid = "" + ++tracking, opt = p.getOrDefault("payment_option", "");
    if (base.isEmpty()) base = p.getOrDefault(ok ? "cancel_url" : "redirect_url", "").trim();
    if (base.isEmpty()) return bad("redirect_url is missing.");
    orders.put(oid, new String[]{ok ? "Success" : "Aborted", amount, currency, tid});
    String[] a = {"order_id", oid, "tracking_id", tid, "bank_ref_no", ok ? "" + (100000 + Backend.RND.nextInt(900000)) : "",
        "order_status", orders.get(oid)[0], "failure_message", ok ? "" : "Transaction was not completed",
        "payment_mode", options.stream().filter(o -> o[0].equals(opt)).map(o -> o[1]).findFirst().orElse(opt),
        "card_name", p.getOrDefault("card_name", ""), "status_code", ok ? "0" : "1", "status_message", ok ? "Approved" : "Transaction aborted by the customer",
        "currency", currency, "amount", amount, "vault", "N", "offer_type", "", "offer_code", "", "discount_value", "0.0", "mer_amount", amount,
        "eci_value", ok ? "05" : "", "retry", "N", "response_code", ok ? "0" : ""};
    StringJoiner j = new StringJoiner("&");
    for (int i = 0; i < a.length; i += 2) j.add(escape(a[i]) + "=" + escape(a[i + 1]));
    String sep = base.indexOf('?') < 0 ? "?" : base.endsWith("?") || base.endsWith("&") ? "" : "&";
    return new Answer(302, TEXT, "", "Location", base + sep + j);
  }

  static Answer bad(String text) { return new Answer(400, TEXT, text, null, null); }
}
