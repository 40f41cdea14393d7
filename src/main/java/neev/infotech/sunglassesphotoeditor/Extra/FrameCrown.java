/*
 * Pairs an asset path with a flag; both are public fields set once by the constructor.
 */
package neev.infotech.sunglassesphotoeditor.Extra;

/**
 * A crown in the crown grid: the path its image loads from, and whether it loads at full size.
 */
public class FrameCrown
{
	public String FramePath;
	public boolean IsAvailable;

	public FrameCrown(String FramePath, boolean IsAvailable)
	{
		this.FramePath = FramePath;
		this.IsAvailable = IsAvailable;
	}
}
