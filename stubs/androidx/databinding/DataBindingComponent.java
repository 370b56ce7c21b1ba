// Stand-in for the interface the data binding compiler generates in each app
// (androidx.databinding.DataBindingComponent); this app declares no binding adapters that need
// a component, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
