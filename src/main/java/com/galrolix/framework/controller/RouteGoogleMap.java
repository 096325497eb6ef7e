/*
 * Fetches a driving route between two points as a list of coordinates. executeTask requests the
 * directions XML from the MapService host and parses it with DOM. If the status is OK, it decodes
 * the encoded polyline of each step in the first leg into lstLatLng. A non-OK status returns null.
 * The task runs for guests and shows a loading indicator instead of progress.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.service.MapService;
import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RouteGoogleMap extends BaseTask<ArrayList<LatLng>> {

	private LatLng origin;
	private LatLng dest;
	private String url;
	/**
	 * Points from every step are appended here in order; running executeTask again on the same
	 * instance appends to the same list.
	 */
	private final ArrayList<LatLng> lstLatLng = new ArrayList<LatLng>();

	public RouteGoogleMap(BaseActivity context, LatLng from, LatLng to) {
		super(context);
		this.origin = from;
		this.dest = to;
		setLoadingVisible(true);
		setProgressVisible(false);
		setWorkOnGuest(true);
	}

	@Override
	public ArrayList<LatLng> executeTask() throws Exception {

		final String fromLatLng = origin.latitude + "," + origin.longitude;
		final String ToLatLng = dest.latitude + "," + dest.longitude;

		// Coordinates use Java's default double formatting, and the response language is fixed to
		// French.
		final String url = MapService.host() + "maps/api/directions/xml?sensor=false&language=fr&origin=" + fromLatLng + "&destination=" + ToLatLng;

		final InputStream stream = new URL(url).openStream();

		final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		documentBuilderFactory.setIgnoringComments(true);
		try {
			// Requests the parser feature that rejects DOCTYPE declarations; parsers that lack it
			// throw, and parsing then goes on without it.
			documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// parser does not support this feature
		}

		final DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
		final Document document = documentBuilder.parse(stream);
		document.getDocumentElement().normalize();

		final String status = document.getElementsByTagName("status").item(0).getTextContent();
		if (!"OK".equals(status)) {
			return null;
		}

		// Only the first leg is read; for a route with waypoints, later legs are ignored.
		final Element element = (Element) document.getElementsByTagName("leg").item(0);
		final NodeList nodeListStep = element.getElementsByTagName("step");
		final int length = nodeListStep.getLength();
		for (int i = 0; i < length; i++) {
			final Node nodeStep = nodeListStep.item(i);
			if (nodeStep.getNodeType() == Node.ELEMENT_NODE) {
				final Element elementStep = (Element) nodeStep;
				decodePolylines(elementStep.getElementsByTagName("points").item(0).getTextContent());
			}
		}

		return lstLatLng;
	}

	/**
	 * Decodes the encoded-polyline format: each character minus 63 gives a 6-bit chunk, whose low
	 * 5 bits are data, least significant first, and bit 0x20 means another chunk follows. For
	 * example, 'A' gives 2, which has no continuation, so result is 2. lat and lng start at 0 for
	 * each call, so each step's string carries absolute values through its running sum.
	 */
	private void decodePolylines(final String encodedPoints) {
		int index = 0;
		int lat = 0, lng = 0;

		while (index < encodedPoints.length()) {
			int b, shift = 0, result = 0;
			do {
				b = encodedPoints.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			// Undoes the sign folding: even results are positive halves and odd results are
			// negative. For example, 2 gives 1 and 3 gives ~1 = -2.
			final int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lat += dlat;

			shift = 0;
			result = 0;
			do {
				b = encodedPoints.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			final int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lng += dlng;

			// Values are stored in units of 1e-5 degrees, so a running lat of 3850000 becomes
			// 38.5.
			lstLatLng.add(new LatLng((double) lat / 1E5, (double) lng / 1E5));
		}

	}
}
