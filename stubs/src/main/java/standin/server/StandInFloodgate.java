// Part of the stand-in server (in place of Floodgate): players marked with `bedrock <name>` are Floodgate
// players; a sent form prints as "[form <name>] ..." and `form <name> <answers...>` answers it.
package standin.server;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.geysermc.cumulus.form.CustomForm;
import org.geysermc.cumulus.form.Form;
import org.geysermc.floodgate.api.FloodgateApi;
import org.geysermc.floodgate.api.player.FloodgatePlayer;

final class StandInFloodgate implements FloodgateApi {
	private final StandInServer server;
	final Set<UUID> bedrock = ConcurrentHashMap.newKeySet();
	private final Map<UUID, CustomForm> forms = new ConcurrentHashMap<>();

	StandInFloodgate(StandInServer server) {
		this.server = server;
	}

	@Override
	public boolean isFloodgatePlayer(UUID uuid) {
		return bedrock.contains(uuid);
	}

	@Override
	public FloodgatePlayer getPlayer(UUID uuid) {
		return bedrock.contains(uuid) ? () -> uuid : null;
	}

	@Override
	public boolean sendForm(UUID uuid, Form form) {
		Player player = server.getPlayer(uuid);
		if (player == null || !bedrock.contains(uuid) || !(form instanceof CustomForm)) {
			return false;
		}
		CustomForm custom = (CustomForm) form;
		forms.put(uuid, custom);
		String prefix = "[form " + player.getName() + "]";
		server.print(prefix, "title: " + custom.title());
		List<CustomForm.Component> content = custom.content();
		for (int i = 0; i < content.size(); i++) {
			CustomForm.Component c = content.get(i);
			server.print(prefix, i + " " + c.type() + ": " + c.text() + (c.type().equals("toggle") ? " (default " + c.defaultValue() + ")" : ""));
		}
		return true;
	}

	/** Answers the last form sent to the player: one answer per toggle, in order; missing answers keep the default. */
	void answer(StandInPlayer player, String[] answers) {
		CustomForm form = forms.remove(player.getUniqueId());
		if (form == null) {
			server.print("[server]", "no form is open for " + player.getName());
			return;
		}
		List<CustomForm.Component> content = form.content();
		boolean[] toggles = new boolean[content.size()];
		int next = 0;
		for (int i = 0; i < content.size(); i++) {
			if (content.get(i).type().equals("toggle")) {
				String answer = next < answers.length ? answers[next++].toLowerCase() : null;
				toggles[i] = answer == null ? content.get(i).defaultValue() : answer.equals("true") || answer.equals("yes") || answer.equals("1") || answer.equals("on");
			}
		}
		form.answer(index -> index >= 0 && index < toggles.length && toggles[index]);
	}
}
