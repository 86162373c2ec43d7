// Stand-in of the CalmeTra host: links an open chromatogram and the view of its image.
package com.calmetra;

public class ProcessedImage
{
    private final MultiChannelDataManager _multiChannelDataManager;
    private final EditView _editView;

    public ProcessedImage(MultiChannelDataManager multiChannelDataManager)
    {
        _multiChannelDataManager = multiChannelDataManager;
        _editView = new EditView(this);
    }

    public MultiChannelDataManager getMultiChannelDataManager()
    {
        return _multiChannelDataManager;
    }

    public EditView getEditView()
    {
        return _editView;
    }
}
