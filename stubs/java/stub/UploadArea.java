package stub;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stands in for an upload that the test browser cannot make (HtmlUnit's FormData cannot send a
 * File made in the page): stub.asset.content.set gives an asset content from its arguments
 * ("base64", else "text"), named and typed as given, as the upload of that file to asset.set
 * would (a new version, the asset's "update" event).
 */
public class UploadArea implements Area {

	@Override
	public void declare(Services services) {
		services.add("stub.asset.content.set", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Args a = call.args();
				Assets assets = call.state(Assets.class);
				Assets.Asset asset = assets.existing(a.required("id"));
				byte[] data;
				try {
					data = a.value("base64") != null ? Base64.getMimeDecoder().decode(a.value("base64"))
							: a.required("text").getBytes(StandardCharsets.UTF_8);
				} catch (IllegalArgumentException e) {
					throw ServiceException.args("Bad base64 content: " + e.getMessage());
				}
				asset.content = new Assets.Content(new StubFile(a.required("name"), a.required("type"), data));
				asset.type = asset.content.file.mimeType;
				assets.newVersion(asset, call.session().actor());
				AssetArea.event(call, asset, "update");
				call.result().add("id", new String[] { "version", String.valueOf(asset.version) }, asset.id);
			}
		}).describe("Gives an asset content from the arguments (the tests' stand-in for an upload).")
				.arg("id", "asset", 1, 1, "The asset.").arg("name", "string", 1, 1, "The file name.")
				.arg("type", "string", 1, 1, "The MIME type.").arg("text", "string", 0, 1, "The content as text.")
				.arg("base64", "string", 0, 1, "The content in base 64.");
	}
}
