// Stand-in for the customised cropper's callback (cropper not served in this form): told the id of a
// removed crop region.
package com.edmodo.cropper.a;

public interface i {
    void a(int id);
}
