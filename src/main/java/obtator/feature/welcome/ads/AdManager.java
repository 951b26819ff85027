/*
 * Fetches ad descriptions from a remote ad service, loads the ad image from a local ads folder or
 * over the network, and reports when an ad is shown or clicked. requestImage first tries the
 * expiring cache entry held by WelcomeContext. On a cache miss, sendRequest gets JSON,
 * parsePayload maps it to a payload, and downloadImage reads the image and saves a copy.
 * requestImageToCache takes the same request path but only stores the payload and the image file
 * for later use. The payload field is set only by the two load paths of requestImage, and the
 * event methods need it.
 */
package obtator.feature.welcome.ads;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import jutils.json.JsonException;
import jutils.json.JsonMapper;
import obtator.feature.welcome.AdCacheEntry;
import obtator.feature.welcome.WelcomeContext;
import obtator.feature.welcome.ads.AdImageContainer.AdImageSize;
import obtator.feature.welcome.ads.AdServices.AdImagePayload;
import obtator.feature.welcome.ads.AdServices.AdRequestType;
import obtator.jutils.AppLog;
import obtator.jutils.HotBackupUrl;
import obtator.jutils.StringUtils;

public class AdManager {
	private static final Logger logger = LogManager.getLogger(AdManager.class);
	private static final String ACCEPT_HEADER = "Accept";
	private static final String CONTENT_TYPE_JSON = "application/json";
	private static final String USER_NAME_HEADER = "X-USERNAME";
	/**
	 * This class never changes fetched itself; callers set and read it through these accessors.
	 */
	public boolean getFetched() {
		return fetched;
	}
	public AdImagePayload getPayload() {
		return payload;
	}
	public void setFetched(boolean fetched) {
		this.fetched = fetched;
	}
	private boolean fetched;
	/**
	 * The ad last loaded by requestImage, whether from the cache or a fresh response; its id
	 * identifies the ad in shown and clicked events.
	 */
	private AdImagePayload payload;
	public AdManager() {

	}

	/**
	 * Needs a prior requestImage that produced a payload; without one it only logs an error and
	 * sends nothing.
	 */
	public void sendImageShown() {
		if (null != payload) {
			final AdRequestBuilder request = new AdRequestBuilder().setAdIdentifier(payload.getId());
			this.sendRequest(AdRequestType.IMAGE_SHOWN, request);
		} else {
			logger.error("AdManager: you should have requested image first");
		}
	}

	public void sendImageClicked() {
		if (null != payload) {
			final AdRequestBuilder request = new AdRequestBuilder().setAdIdentifier(payload.getId());
			this.sendRequest(AdRequestType.IMAGE_CLICKED, request);
		} else {
			logger.error("AdManager: you should have requested image first");
		}
	}

	/**
	 * Prefetches the next ad so that a later requestImage can be served by loadCachedImage. Errors
	 * in the chain go to AppLog.reportException, and the future carries no value.
	 */
	public CompletableFuture<Void> requestImageToCache(String adSlot, AdImageSize imageSize) {
		logger.info("AdsManager: request image to put in cache");
		AdRequestBuilder request = new AdRequestBuilder();
		request.setAdSlot(adSlot).setImageSize(imageSize.parameter());
		final AdRequestType requestType = AdRequestType.NEXT_AD;
		return sendRequest(requestType, request)
				.thenAccept(response -> {
					saveImageToCache(requestType, response);
				}).whenComplete(AppLog::reportException);
	}

	/**
	 * A usable cache entry completes the future at once. Otherwise the future holds the downloaded
	 * image, or null when the status is not 200 or the download fails.
	 */
	public CompletableFuture<Image> requestImage(String adSlot, AdImageSize imageSize) {
		Image cachedImage = loadCachedImage();
		if (cachedImage != null) {
			return CompletableFuture.completedFuture(cachedImage);
		} else {
			AdRequestBuilder request = new AdRequestBuilder();
			request.setAdSlot(adSlot).setImageSize(imageSize.parameter());

			final AdRequestType requestType = AdRequestType.NEXT_AD;
			return sendRequest(requestType, request)
					.thenApply(response -> {
						return downloadImage(requestType, response);
					}).whenComplete(AppLog::reportException);
		}
	}

	/**
	 * Requires an unexpired entry, a non-empty image name and an existing file. The payload field
	 * is switched to the cached ad before reading, so later events name that ad. Returns null in
	 * every other case, including an unreadable file.
	 */
	private Image loadCachedImage() {
		BufferedImage bufferedImage = null;
		AdCacheEntry adCacheEntry = WelcomeContext.getAdCacheEntry();
		if (!adCacheEntry.isExpired() && AppLog.isNotEmpty(adCacheEntry.getImageName())) {
			String imagePath = adCacheEntry.getImageName();
			// The folder path is joined by plain concatenation, so it must end with a separator.
			File file = new File(WelcomeContext.getAdsFolder() + imagePath);
			if (file.exists()) {
				payload = adCacheEntry.getPayload();
				try {
					bufferedImage = ImageIO.read(file);
				} catch (Exception e) {
					logger.catching(e);
				}
			}
		}
		return bufferedImage;
	}
	
	/**
	 * The HTTP call runs on the calling thread, and the returned future is already complete. A 200
	 * status gives the body. Other statuses give an empty body with that code. Any exception
	 * becomes an empty 404 response, so this future never completes exceptionally.
	 */
	private CompletableFuture<AdResponse> sendRequest(final AdServices.AdRequestType type,
	                                          final AdRequestBuilder params) {
		String urlString = params.buildUrl(type);

		logger.info("AdManager: " + type + " request " + urlString);
		HotBackupUrl url = new HotBackupUrl(urlString);
		CompletableFuture<AdResponse> response = new CompletableFuture<>();
		try {
			final HttpURLConnection connection = url.openConnection();
			connection.setRequestMethod(type.requestMethod());
			if (null != params.getAdSlot()) {
				// The ad slot value is sent as the user-name header.
				connection.setRequestProperty(USER_NAME_HEADER, params.getAdSlot());
				logger.info("AdManager: sending request with header " + USER_NAME_HEADER);

			}

			connection.setRequestProperty(ACCEPT_HEADER, CONTENT_TYPE_JSON);

			connection.connect();
			final int statusCode = connection.getResponseCode();
			switch (statusCode) {
				case HttpURLConnection.HTTP_OK:
					logger.info("AdManager: " + type + " request is ok");
					BufferedReader reader = new BufferedReader(new InputStreamReader(
							connection.getInputStream(), "UTF-8"));
					// Joining drops line breaks, which leaves JSON content unchanged.
					final String data = reader.lines().collect(Collectors.joining());
					reader.close();
					logger.info("AdManager: " + type + " receive raw response " + data);
					response.complete(new AdResponse(data, statusCode));
					break;
				case HttpURLConnection.HTTP_NOT_FOUND:
					logger.info("AdManager: " + type + " ad is not available");
					response.complete(new AdResponse("", statusCode));
					break;
				default:
					InputStream error = connection.getErrorStream();
					if (error != null) {
						logger.error("AdManager: " + type + " service " + statusCode);
					}
					response.complete(new AdResponse("", statusCode));

			}
		} catch (Exception e) {
			logger.catching(e);
			response.complete(new AdResponse("", HttpURLConnection.HTTP_NOT_FOUND));
		}
		return response;
	}

	/**
	 * An empty body returns null without calling the JSON mapper.
	 */
	private AdImagePayload parsePayload(String rawResponse) {
		AdImagePayload payload = null;

		try {
			if (!StringUtils.isEmpty(rawResponse)) {
				payload = JsonMapper.fromJson(rawResponse, AdImagePayload.class);
			} else {
				logger.info("AdManager: empty json response");
				return null;
			}
		} catch (JsonException e) {
			logger.catching(e);
		}
		logger.info("AdsManager: parsed json object: \n" + payload.toString());
		return payload;
	}
	/**
	 * Keeps only the text after the last '/', so "/img/a/banner.png" maps to the ads folder plus
	 * "banner.png". A path with no slash gives -1 + 1 = 0, so the whole string is used.
	 */
	private String buildImagePath(AdImagePayload payload) {
		String imagePath = payload.getImagePath();
		String filename = imagePath.substring(imagePath.lastIndexOf("/") + 1);
		return WelcomeContext.getAdsFolder() + filename;
	}
	/**
	 * A file already on disk with the same name is reused. Otherwise the image is fetched from the
	 * request type's host plus the payload's image path.
	 */
	private Image downloadImage(AdRequestType type, AdResponse response) {
		if (null == response || response.getStatusCode() != HttpURLConnection.HTTP_OK) {
			logger.error("AdsManager: get next image failed with status " + response.getStatusCode());
			return null;
		}
		payload = parsePayload(response.getBody());
		String imagePath = buildImagePath(payload);
		File destinationFile = new File(imagePath);
		BufferedImage bufferedImage = null;
		if (destinationFile.exists()) {
			try {
				return ImageIO.read(destinationFile);
			} catch (Exception e) {
				logger.catching(e);
				return bufferedImage;
			}
		}
		String urlString = type.getHost() + payload.getImagePath();

		try {
			URL url = new URL(urlString);
			// The image is read twice: once decoded into memory and once copied as raw bytes. The
			// copy happens only if the ads folder exists. The exists check above means the target
			// is absent, so Files.copy does not hit an existing file.
			bufferedImage = ImageIO.read(url);
			if (new File(WelcomeContext.getAdsFolder()).exists()) {
				InputStream is = url.openStream();
				Files.copy(is, Paths.get(imagePath));
				is.close();
			}
		} catch (Exception e) {
			logger.catching(e);
		}
		return bufferedImage;
	}

	/**
	 * The payload field is left untouched here. The parsed payload goes only into the shared cache
	 * entry.
	 */
	private void saveImageToCache(AdRequestType type, AdResponse response) {
		AdImagePayload cachedPayload;
		if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
			logger.error("AdsManager: request image to put in cache failed " + response.getStatusCode());
			return;
		}
		cachedPayload = parsePayload(response.getBody());
		String imagePath = buildImagePath(cachedPayload);
		logger.info("AdsManager: try to save image  in" + imagePath);
		File destinationFile = new File(imagePath);
        // The payload is stored before the file check, so an image already on disk is still paired
        // with the latest payload.
        WelcomeContext.getAdCacheEntry().setPayload(cachedPayload);
		if (destinationFile.exists())
			return;
		String urlString = type.getHost() + cachedPayload.getImagePath();
		try {
			URL url = new URL(urlString);

			// A missing ads folder skips the save without logging.
			if (new File(WelcomeContext.getAdsFolder()).exists()) {
				InputStream is = url.openStream();
				Files.copy(is, Paths.get(imagePath));
				is.close();
				logger.info("AdsManager: saved ads image " + imagePath);
			}
		} catch (Exception e) {
			logger.catching(e);
		}
	}
}
