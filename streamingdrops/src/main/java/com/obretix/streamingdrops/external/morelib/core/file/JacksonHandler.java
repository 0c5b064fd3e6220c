/*
 * Maps config objects to and from YAML files with Jackson. reloadFile writes the given default
 * object when the file is missing, reads the file back as that object's class, and saves the
 * result again. The re-save makes the file list every current field and drops keys the class no
 * longer has.
 */
package com.obretix.streamingdrops.external.morelib.core.file;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.fasterxml.jackson.dataformat.yaml.YAMLGenerator;

import java.io.File;
import java.io.IOException;

public class JacksonHandler {

	private ObjectMapper mapper;
	
	public JacksonHandler() {
		// Files are written without the leading "---" document marker.
		mapper = new ObjectMapper(new YAMLFactory().disable(YAMLGenerator.Feature.WRITE_DOC_START_MARKER));
		// Registers every Jackson module found on the classpath.
		mapper.findAndRegisterModules();
		mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
		// Property names match regardless of case, and unknown keys are ignored rather than
		// failing the read.
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}
	
	public <T> Object reloadFile(String path, Object configFile) {
		init(path, configFile);
		try {
			// The target type is the runtime class of configFile.
			Object o = mapper.readValue(new File(path), configFile.getClass());
			saveFile(path, o);
			return o;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// On a read failure the passed-in object is returned unchanged.
		return configFile;
	}
	
	public boolean saveFile(String path, Object configFile) {
		try {
			mapper.writeValue(new File(path), configFile);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private <T> void init(String path, Object configFile) {
		File file = new File(path);
		if(!file.exists()) {
			createDirectory(path);
			// The given object becomes the initial file contents.
			saveFile(path, configFile);
			System.out.println("created file");
		}
	}
	
	private void createDirectory(String fullPath) {
		String pathNew = new File(fullPath).getParent() + "/";
		File dir = new File(pathNew);
		dir.mkdirs();
	}

}
