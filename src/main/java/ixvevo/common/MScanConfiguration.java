/*
 * Fills a configuration object's own instance fields from a flat set of named parameters read from
 * an XML file. loadConfig parses the file with MScanXMLConfigFileReader and then runs
 * setDefaultParameters, setParameters and checkParameters on the same parameter set, in that
 * order. setDefaultParameters uses reflection to walk the fields from MScanSystemTools.getFields
 * and hands each annotated, automatic one to setField, which converts the value by the field's
 * declared type. Subclasses supply the three abstract hooks.
 */
package ixvevo.common;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import ixvevo.io.MScanXMLConfigFileReader;
import ixvevo.system.MScanSystemTools;

public abstract class MScanConfiguration implements Serializable
{
	private static final long serialVersionUID = -8762311001167512549L;

	public abstract void setParameters(MScanParameters inputParameters);
	public abstract void checkParameters(MScanParameters inputParameters);
	public abstract void getParameters(MScanParameters resultParameters);

	public MScanConfiguration() { }

	public MScanConfiguration(MScanParameters inputParameters)
	{
		// This runs inside the base constructor, before any subclass field initializers or
		// constructor body execute.
		setParameters(inputParameters);
	}

	public MScanParameters loadConfig(String fileName) throws MScanException
	{
		MScanXMLConfigFileReader reader = new MScanXMLConfigFileReader(fileName);
		reader.parse();
		MScanParameters inputParameters = reader.getParameters();		
		// Annotated fields are filled first, so setParameters already sees them set, and
		// checkParameters runs last on the same parameter set.
		setDefaultParameters(inputParameters);
		setParameters(inputParameters);
		checkParameters(inputParameters);
		return inputParameters;
	}

	protected void setDefaultParameters(MScanParameters inputParameters)
	{
		ConfigParam configParam = null;
		for (Field field : MScanSystemTools.getFields(this))
		{
			// Without this, field.set in setField throws IllegalAccessException for private
			// fields.
			field.setAccessible(true);
			configParam = field.getAnnotation(ConfigParam.class);
			// Static fields are skipped even when they carry ConfigParam.
			if ((field.getModifiers() & Modifier.STATIC) == 0) // not static field
			{
				if (configParam != null)
				{
					// Fields whose annotation has auto set to false are not touched here.
					if (configParam.auto()) setField(inputParameters, field, configParam);
				}
			}
		}
	}

	protected void setField(MScanParameters inputParameters, Field field, ConfigParam configParam)
	{
		String parentName = "";
		if (getClass().isAnnotationPresent(ConfigRoot.class))
		{
			ConfigRoot configRoot = getClass().getAnnotation(ConfigRoot.class);
			// For example, ConfigRoot name "scan" and ConfigParam name "depth" give the key
			// "scan.depth"; without ConfigRoot the key is just "depth".
			parentName = configRoot.name() + ".";
		}
		String name = parentName + configParam.name();
		String defaultValueStr = configParam.def();
		String minValueStr = configParam.min();
		String maxValueStr = configParam.max();
		// When the key is absent from the file, the field is left unchanged and keeps its initial
		// value.
		if (inputParameters.getValue(name) != null)
		{
			try
			{
				// Only these eight type names are matched, so boxed types such as Integer fall
				// through to default.
				switch (field.getType().getTypeName())
				{
					case "boolean":
						boolean boolVal = inputParameters.getBooleanValue(name, MScanParameters.parseBooleanValue(defaultValueStr));
						field.set(this, boolVal);
						return;
					case "boolean[]":
						boolean[] boolValArray = inputParameters.getBooleanArray(name);
						field.set(this, boolValArray);
						return;
					case "double":
						// The min and max strings from the annotation are parsed and passed to the
						// getter together with the default.
						double doubleVal = inputParameters.getDoubleValue(name, MScanParameters.parseDoubleValue(defaultValueStr), MScanParameters.parseDoubleValue(minValueStr), MScanParameters.parseDoubleValue(maxValueStr));
						field.set(this, doubleVal);
						return;
					case "double[]":
						double[] doubleValArray = inputParameters.getDoubleArray(name);
						field.set(this, doubleValArray);
						return;
					case "java.lang.String":
						String stringVal = inputParameters.getValue(name, defaultValueStr);
						field.set(this, stringVal);
						return;
					case "java.lang.String[]":
						String[] stringValArray = inputParameters.getStringArray(name);
						field.set(this, stringValArray);
						return;
					case "int":
						int intVal = inputParameters.getIntValue(name, MScanParameters.parseIntValue(defaultValueStr), MScanParameters.parseIntValue(minValueStr), MScanParameters.parseIntValue(maxValueStr));
						field.set(this, intVal);
						return;
					case "int[]":
						int[] intValArray = inputParameters.getIntArray(name);
						field.set(this, intValArray);
						return;
					default:
						// Fields of unsupported types are only printed and are not assigned.
						System.out.println(field.getName() + " " + field.getType().getTypeName() + " (" + name + ", " + inputParameters.getValue(name) + ")");
						return;
				}
			} catch (IllegalAccessException e) { System.out.println(e); }
		}
	}
}
