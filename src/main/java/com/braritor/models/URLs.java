/*
 * Builds service endpoints by appending fixed paths to one base URL, and converts raw links to
 * percent-encoded form. getCompleteUrl makes a relative path absolute against that base. encodeUrl
 * rebuilds a URL through java.net.URI so illegal characters are escaped, returning an empty string
 * on any failure.
 */
package com.braritor.models;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class URLs {

    /**
     * URL Constants
     */
    public static final String base_url = "https://www.portal.example/";
    public static final String admin_authentication_url = base_url
            + "ws/authenticateschool.php";
    public static final String authentication_pin_url = base_url
            + "ws/authenticatepin.php";
    public static final String register_device_url = base_url
            + "ws/device.php";
    public static final String channels_list_url = base_url + "ws/listchannel.php";
    public static final String channels_delete_url = base_url + "ws/deletechannel.php";
    public static final String channels_add_url = base_url + "ws/channel.php";
    public static final String editChannel_url = base_url + "ws/editchannel.php";
    public static final String alert_list_url = base_url + "ws/listalert.php";
    public static final String alert_delete_url = base_url + "ws/deletealert.php";
    public static final String alert_add_url = base_url + "ws/alert.php";
    public static final String change_pin_url = base_url + "ws/changepin.php";

    public static String getCompleteUrl(String part_url) {
        // Every "../" is removed wherever it occurs, not just at the start: "../../img/a.jpg"
        // becomes base_url + "img/a.jpg". A null part_url throws NullPointerException.
        return base_url + part_url.replace("../", "");
    }

    // this method is used to make link as encode one.
    public static String encodeUrl(String urlStr) {

        try {
            URL input = new URL(urlStr);
            // The multi-argument URI constructor quotes illegal characters per component, so a
            // space in the path becomes %20 where new URI(urlStr) would reject it; getPort's -1
            // for an absent port is taken as undefined.
            URI uri = new URI(input.getProtocol(), input.getUserInfo(),
                    input.getHost(), input.getPort(), input.getPath(),
                    input.getQuery(), input.getRef());
            URL output = uri.toURL();
            return output.toExternalForm();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Reached only after an exception, so callers must be ready for an empty result.
        return "";

    }

}
