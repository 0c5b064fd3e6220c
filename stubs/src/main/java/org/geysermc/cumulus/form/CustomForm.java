// Stand-in for Cumulus's org.geysermc.cumulus.form.CustomForm (labels and toggles only); not the real library.
package org.geysermc.cumulus.form;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.geysermc.cumulus.response.CustomFormResponse;

public interface CustomForm extends Form {
	static Builder builder() {
		return new Builder();
	}

	/** The components in the order they were added. */
	List<Component> content();

	/** Hands a response to the form's validResultHandler. */
	void answer(CustomFormResponse response);

	/** One component: type "label" or "toggle", its text, and a toggle's default. */
	record Component(String type, String text, boolean defaultValue) {
	}

	final class Builder {
		private String title = "";
		private final List<Component> content = new ArrayList<>();
		private Consumer<CustomFormResponse> validResultHandler = response -> { };

		public Builder title(String title) {
			this.title = title;
			return this;
		}

		public Builder label(String text) {
			content.add(new Component("label", text, false));
			return this;
		}

		public Builder toggle(String text, boolean defaultValue) {
			content.add(new Component("toggle", text, defaultValue));
			return this;
		}

		public Builder validResultHandler(Consumer<CustomFormResponse> handler) {
			this.validResultHandler = handler;
			return this;
		}

		public CustomForm build() {
			String formTitle = title;
			List<Component> formContent = Collections.unmodifiableList(new ArrayList<>(content));
			Consumer<CustomFormResponse> handler = validResultHandler;
			return new CustomForm() {
				@Override
				public String title() {
					return formTitle;
				}

				@Override
				public List<Component> content() {
					return formContent;
				}

				@Override
				public void answer(CustomFormResponse response) {
					handler.accept(response);
				}
			};
		}
	}
}
